/*
 * Entry point Forge builds for the mod id "daynap". It registers the server config spec, adds that
 * config's load and reload listeners to the mod event bus, and puts the bed and tick handler on
 * the global Forge event bus.
 */
package ru.selrorel.daynap;

import com.mojang.logging.LogUtils;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

import ru.selrorel.daynap.config.ForgeDayNapConfig;
import ru.selrorel.daynap.event.ForgeDayNapHandler;

@Mod("daynap")
public class DayNap {

    public static final Logger LOGGER = LogUtils.getLogger();

    public DayNap() {
        ModLoadingContext.get().registerConfig(ModConfig.Type.SERVER, ForgeDayNapConfig.SPEC, "cycle_sleep_vivi2-server.toml");
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ForgeDayNapConfig::onLoad);
        FMLJavaModLoadingContext.get().getModEventBus().addListener(ForgeDayNapConfig::onReload);
        // One handler instance serves the whole run. It reads the config snapshot on every event,
        // so a reload takes effect without registering it again.
        MinecraftForge.EVENT_BUS.register(new ForgeDayNapHandler());
        LOGGER.info("{} initialized", "DayNap");
    }
}
