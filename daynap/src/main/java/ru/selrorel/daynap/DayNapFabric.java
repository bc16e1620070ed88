/*
 * Loads the settings, then registers an end-of-server-tick handler that passes the current
 * settings to the time manager. It also tries to register a sleep-time callback through
 * reflection. The callback is a dynamic proxy that answers SUCCESS for a ServerPlayer the time
 * manager approves and PASS in every other case. A volatile flag records whether that registration
 * worked, and the flag is logged at startup.
 */
package ru.selrorel.daynap;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.selrorel.daynap.config.FabricDayNapConfig;
import ru.selrorel.daynap.logic.DayNapTimeManager;

public final class DayNapFabric implements ModInitializer {

    public static final Logger LOGGER = LoggerFactory.getLogger(DayNapCommon.MOD_NAME);

    /**
     * Written only by registerSleepTimeHook. Read here for the startup log line.
     */
    private static volatile boolean sleepHookRegistered;

    @Override
    public void onInitialize() {
        // Loading first means the first tick and the first sleep check already see values from the
        // file rather than the built-in defaults.
        FabricDayNapConfig.load();
        LOGGER.info("DayNap settings: {}", FabricDayNapConfig.settings());

        // settings() is read on every tick rather than captured once, so a later load() takes
        // effect without registering again.
        ServerTickEvents.END_SERVER_TICK.register(server ->
            DayNapTimeManager.tickServer(server, FabricDayNapConfig.settings()));

        registerSleepTimeHook();
        LOGGER.info("DayNap ALLOW_SLEEP_TIME hook registered: {}", sleepHookRegistered);
        LOGGER.info("{} initialized", DayNapCommon.MOD_NAME);
    }

    // Looked up reflectively because the event may be missing from the installed Fabric API.
    private static void registerSleepTimeHook() {
        try {
            Class<?> sleepEventsClass = Class.forName("net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents");
            Class<?> allowSleepTimeClass = Class.forName("net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents$AllowSleepTime");
            Class<?> eventClass = Class.forName("net.fabricmc.fabric.api.event.Event");

            Object event = sleepEventsClass.getField("ALLOW_SLEEP_TIME").get(null);
            // The handler looks only at the first argument. Anything that is not a ServerPlayer
            // gets PASS.
            Object callback = Proxy.newProxyInstance(
                allowSleepTimeClass.getClassLoader(),
                new Class[]{allowSleepTimeClass},
                (proxy, method, args) -> {
                    if (args == null || args.length < 1 || !(args[0] instanceof ServerPlayer player)) {
                        return InteractionResult.PASS;
                    }
                    if (DayNapTimeManager.shouldAllowDaySleep(player, FabricDayNapConfig.settings())) {
                        LOGGER.info("Allowing day sleep for {}", player.getName().getString());
                        // SUCCESS lets the player sleep at the current time of day when the time
                        // manager approves it.
                        return InteractionResult.SUCCESS;
                    }
                    return InteractionResult.PASS;
                }
            );

            // Event declares register with a generic listener parameter, which erases to Object,
            // so the lookup must use Object.class.
            Method register = eventClass.getMethod("register", Object.class);
            register.invoke(event, callback);
            sleepHookRegistered = true;
        } catch (ClassNotFoundException | NoSuchFieldException e) {
            LOGGER.info("DayNap ALLOW_SLEEP_TIME hook is not available in this Fabric API version");
            sleepHookRegistered = false;
        } catch (ReflectiveOperationException e) {
            LOGGER.warn("Failed to register Fabric sleep hook, falling back to mixin path where available", e);
            sleepHookRegistered = false;
        }
    }
}
