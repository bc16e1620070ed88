package ru.selrorel.daynap.event;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.selrorel.daynap.config.NeoForgeDayNapConfig;
import ru.selrorel.daynap.logic.DayNapTimeManager;

public final class NeoForgeDayNapHandler {
	@SubscribeEvent
	public void onServerTick(ServerTickEvent.Post event) {
		DayNapTimeManager.tickServer(event.getServer(), NeoForgeDayNapConfig.settings());
	}
}
