/*
 * Connects Forge events to the day-nap logic. The end of each server tick advances the
 * per-dimension sleep streak. The two bed events let a player lie down during the day when the
 * settings and cooldown allow it. A cooldown denial from Vivi2CycleHooks takes priority over the
 * day-sleep allowance.
 */
package ru.selrorel.daynap.event;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;
import net.minecraftforge.event.entity.player.SleepingTimeCheckEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.server.ServerLifecycleHooks;

import ru.selrorel.daynap.config.ForgeDayNapConfig;
import ru.selrorel.daynap.logic.DayNapTimeManager;
import ru.selrorel.daynap.logic.Vivi2CycleHooks;

public final class ForgeDayNapHandler {

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // The tick event fires in two phases. Acting only on END advances the streak once per
        // server tick, which the 20-tick threshold counts on.
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server != null) {
            DayNapTimeManager.tickServer(server, ForgeDayNapConfig.settings());
        }
    }

    @SubscribeEvent
    public void onSleepTimeCheck(SleepingTimeCheckEvent event) {
        if (event.getEntity() instanceof ServerPlayer player
                && DayNapTimeManager.shouldAllowDaySleep(player, ForgeDayNapConfig.settings())) {
            event.setResult(Event.Result.ALLOW);
        }
    }

    @SubscribeEvent
    public void onPlayerSleepInBed(PlayerSleepInBedEvent event) {
        // A true result means the bed was already refused and the player messaged, so the
        // day-sleep allowance must not undo it.
        if (Vivi2CycleHooks.handleSleepInBedEvent(event)) {
            return;
        }

        if (event.getEntity() instanceof ServerPlayer player
                && event.getResultStatus() == Player.BedSleepingProblem.NOT_POSSIBLE_NOW
                && DayNapTimeManager.shouldAllowDaySleep(player, ForgeDayNapConfig.settings())) {
            // Clearing the problem lets the bed attempt go ahead. The cast selects the
            // BedSleepingProblem overload of setResult, because a bare null would also match the
            // Event.Result one.
            event.setResult((Player.BedSleepingProblem) null);
        }
    }

}
