package net.neoforged.neoforge.common;

import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;

/** Stand-in for NeoForge's game event bus, built with the real NeoForge bus. */
public final class NeoForge {
	public static final IEventBus EVENT_BUS = BusBuilder.builder().build();
}
