/*
 * NeoForge entry point: the constructor registers the server config, subscribes its load and
 * reload listeners so the cached settings follow the file, then registers the sleep handler on the
 * game event bus.
 */
package ru.selrorel.daynap;

import com.mojang.logging.LogUtils;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;

import ru.selrorel.daynap.config.NeoForgeDayNapConfig;
import ru.selrorel.daynap.event.NeoForgeDayNapHandler;

@Mod(DayNapCommon.MOD_ID)
public class DayNap {
	public static final Logger LOGGER = LogUtils.getLogger();

	public DayNap(IEventBus modEventBus, ModContainer modContainer) {
		modContainer.registerConfig(ModConfig.Type.SERVER, NeoForgeDayNapConfig.SPEC);
		// Without these two listeners the settings would stay at their built-in defaults.
		modEventBus.addListener(NeoForgeDayNapConfig::onLoad);
		modEventBus.addListener(NeoForgeDayNapConfig::onReload);

		NeoForge.EVENT_BUS.register(new NeoForgeDayNapHandler());

		LOGGER.info("{} initialized", DayNapCommon.MOD_NAME);
	}
}
