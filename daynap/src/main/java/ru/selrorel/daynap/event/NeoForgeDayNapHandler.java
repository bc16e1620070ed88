/*
 * Passes game events on to DayNapTimeManager. Each server tick runs its step with the current
 * settings, and the two sleep checks override vanilla refusals when the manager allows it.
 */
package ru.selrorel.daynap.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.entity.living.CanContinueSleepingEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.selrorel.daynap.config.NeoForgeDayNapConfig;
import ru.selrorel.daynap.logic.DayNapTimeManager;

public final class NeoForgeDayNapHandler {
	@SubscribeEvent
	public void onServerTick(ServerTickEvent.Post event) {
		DayNapTimeManager.tickServer(event.getServer(), NeoForgeDayNapConfig.settings());
	}

	@SubscribeEvent
	public void onCanPlayerSleep(CanPlayerSleepEvent event) {
		// Only the time-of-day refusal is lifted, so other problems still stop sleep. Setting the
		// problem to null lets the player lie down.
		if (event.getProblem() == Player.BedSleepingProblem.NOT_POSSIBLE_NOW
			&& DayNapTimeManager.shouldAllowDaySleep(event.getEntity(), NeoForgeDayNapConfig.settings())) {
			event.setProblem(null);
		}
	}

	@SubscribeEvent
	public void onCanContinueSleeping(CanContinueSleepingEvent event) {
		// Only server players are checked; for anything else the event keeps its default decision.
		if (event.getEntity() instanceof ServerPlayer player && DayNapTimeManager.shouldContinueDaySleep(player)) {
			event.setContinueSleeping(true);
		}
	}
}
