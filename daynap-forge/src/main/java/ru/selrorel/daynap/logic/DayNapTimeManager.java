/*
 * Decides when a dimension's sleepers have earned a time skip and carries it out through
 * reflective calls on levels and players. tickServer passes every level to processLevel each tick.
 * processLevel compares the non-spectator sleepers with the day or night percentage. After 20
 * consecutive qualifying ticks it moves the day time forward by half a cycle, clears another mod's
 * sleep-deprivation state, wakes the sleepers and records the skip, which starts the cooldown in
 * Vivi2CycleHooks. Two maps keyed by the dimension string carry the streak between ticks. Every
 * check that fails after the key is known clears both maps.
 */
package ru.selrorel.daynap.logic;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import ru.selrorel.daynap.config.DayNapSettings;

public final class DayNapTimeManager {

    /**
     * Half of a 24000-tick day. A skip lands exactly this far after the day time seen on the
     * streak's first tick.
     */
    private static final long HALF_CYCLE = 12_000L;
    /**
     * Counted in END ticks, so one tick where the threshold is not met starts the count over.
     */
    private static final int REQUIRED_SLEEP_TICKS = 20;

    /**
     * Entries exist only while a streak is running, and reset always removes both entries of a
     * level together.
     */
    private static final Map<String, Integer> SLEEPING_TICKS = new HashMap<>();
    private static final Map<String, Long> SLEEP_START_DAYTIME = new HashMap<>();

    private DayNapTimeManager() {
    }

    public static void tickServer(MinecraftServer server, DayNapSettings settings) {
        // Any error, including a failed reflective call, is swallowed so it never reaches the
        // server tick. Because the catch sits outside the loop, it also ends the pass, so levels
        // after the failing one wait for the next tick.
        try {
            Iterable<?> levels = server.m_129785_();
            if (levels == null) {
                return;
            }

            for (Object level : levels) {
                processLevel(level, settings);
            }
        } catch (Throwable ignored) {
        }
    }

    public static boolean shouldAllowDaySleep(ServerPlayer player, DayNapSettings settings) {
        try {
            // Serves both bed events. Disabled day skip, a missing player or settings, or any
            // failure returns false, which leaves the event result unchanged.
            if (player == null || settings == null || !settings.enableDaySkip()) {
                return false;
            }

            Object level = Vivi2CycleHooks.call(player, "m_9236_");
            if (level == null || !Vivi2CycleHooks.isNaturalDimension(level)) {
                return false;
            }

            long dayTime = Vivi2CycleHooks.dayTime(level);
            // At night this returns false and the event keeps its own result.
            if (!Vivi2CycleHooks.isDayTime(dayTime)) {
                return false;
            }

            return !Vivi2CycleHooks.isOnCooldown(level);
        } catch (Throwable ignored) {
            return false;
        }
    }

    public static boolean shouldContinueDaySleep(ServerPlayer player) {
        return true;
    }

    private static void reset(String levelKey) {
        SLEEPING_TICKS.remove(levelKey);
        SLEEP_START_DAYTIME.remove(levelKey);
    }

    private static void processLevel(Object level, DayNapSettings settings) throws Exception {
        if (level == null || settings == null || !Vivi2CycleHooks.isNaturalDimension(level)) {
            return;
        }

        String levelKey = Vivi2CycleHooks.levelKey(level);
        long dayTime = Vivi2CycleHooks.dayTime(level);
        boolean day = Vivi2CycleHooks.isDayTime(dayTime);
        boolean night = Vivi2CycleHooks.isNightTime(dayTime);

        // Day time modulo 24000 in 23460..23999 falls in neither window. For example, 47500 gives
        // 23500, so any streak ends there.
        if (!day && !night) {
            reset(levelKey);
            return;
        }

        if (day && !settings.enableDaySkip()) {
            reset(levelKey);
            return;
        }
        if (night && !settings.enableNightSkip()) {
            reset(levelKey);
            return;
        }

        // During cooldown no streak builds, so players who were already in bed cannot trigger a
        // second skip.
        if (Vivi2CycleHooks.isOnCooldown(level)) {
            reset(levelKey);
            return;
        }

        List<?> players = getPlayers(level);
        if (players == null || players.isEmpty()) {
            reset(levelKey);
            return;
        }

        int nonSpectatorPlayers = 0;
        int sleepingPlayers = 0;

        for (Object player : players) {
            // Spectators count neither toward the total nor as sleepers.
            if (player == null || Vivi2CycleHooks.isSpectator(player)) {
                continue;
            }

            nonSpectatorPlayers++;

            if (Vivi2CycleHooks.isSleeping(player)) {
                sleepingPlayers++;
            }
        }

        // If every player is a spectator there is no base for the percentage, so the streak is
        // dropped.
        if (nonSpectatorPlayers <= 0) {
            reset(levelKey);
            return;
        }

        int percentRequired = day ? settings.daySkipPercent() : settings.nightSkipPercent();
        // Rounds up and never goes below one. With 3 players, 50% gives ceil(1.5) = 2, 100% gives
        // 3, and 1% gives ceil(0.03) = 1.
        int requiredSleepers = Math.max(1, (int) Math.ceil(nonSpectatorPlayers * (percentRequired / 100.0D)));

        if (sleepingPlayers < requiredSleepers) {
            reset(levelKey);
            return;
        }

        // Only the first qualifying tick stores the start time, so the target counts from when the
        // streak began. A streak starting at 6000 ends at 18000 even though the clock ran on
        // during the 20 ticks.
        SLEEP_START_DAYTIME.putIfAbsent(levelKey, dayTime);
        int sleepingTicks = SLEEPING_TICKS.getOrDefault(levelKey, 0) + 1;
        SLEEPING_TICKS.put(levelKey, sleepingTicks);

        if (sleepingTicks >= REQUIRED_SLEEP_TICKS) {
            long startDayTime = SLEEP_START_DAYTIME.getOrDefault(levelKey, dayTime);
            long targetDayTime = startDayTime + HALF_CYCLE;

            // The sleep-deprivation reset only touches players still reported as sleeping, so it
            // must run before they are woken. Recording the skip last puts this level on cooldown,
            // so the following ticks stop at the cooldown check.
            clearSleepDeprivedForSleepingPlayers(players);
            wakeSleepingPlayers(level);
            setDayTime(level, targetDayTime);
            Vivi2CycleHooks.recordSkip(level);
            reset(levelKey);
        }
    }

    private static List<?> getPlayers(Object level) throws Exception {
        // getMethod finds public methods, inherited ones included. A result that is not a List
        // comes back as null, which processLevel treats as no players.
        Method method = level.getClass().getMethod("m_6907_");
        method.setAccessible(true);
        Object result = method.invoke(level);
        return result instanceof List<?> list ? list : null;
    }

    private static void setDayTime(Object level, long dayTime) throws Exception {
        Method method = level.getClass().getMethod("m_8615_", long.class);
        method.setAccessible(true);
        method.invoke(level, dayTime);
    }

    /**
     * Each player has their own try block, so one failure does not stop the others from being
     * woken.
     */
    private static void wakeSleepingPlayers(Object level) {
        try {
            List<?> players = getPlayers(level);
            if (players == null) {
                return;
            }

            for (Object player : players) {
                try {
                    if (!Vivi2CycleHooks.isSleeping(player)) {
                        continue;
                    }

                    // Retry with other flag combinations while the player is still in bed
                    tryInvoke(player, "m_6145_", new Class<?>[]{boolean.class, boolean.class}, new Object[]{true, true});
                    if (Vivi2CycleHooks.isSleeping(player)) {
                        tryInvoke(player, "m_6145_", new Class<?>[]{boolean.class, boolean.class}, new Object[]{false, true});
                    }
                    if (Vivi2CycleHooks.isSleeping(player)) {
                        tryInvoke(player, "m_6145_", new Class<?>[]{boolean.class, boolean.class}, new Object[]{false, false});
                    }
                } catch (Throwable ignored) {
                }
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Unlike Vivi2CycleHooks.call, this takes parameter types, so it can pick one overload.
     * Exceptions pass up to the caller's catch.
     */
    private static Object tryInvoke(Object target, String methodName, Class<?>[] parameterTypes, Object[] args) throws Exception {
        Method method = target.getClass().getMethod(methodName, parameterTypes);
        method.setAccessible(true);
        return method.invoke(target, args);
    }

    private static void clearSleepDeprivedForSleepingPlayers(List<?> players) {
        for (Object player : players) {
            try {
                if (!Vivi2CycleHooks.isSleeping(player)) {
                    continue;
                }

                resetSleepDeprivedVariables(player);
                removeSleepDeprivationEffect(player);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * Reaches the other mod's per-player data only by class name. If that mod is absent,
     * Class.forName throws and the method does nothing. orElse receives a fresh default object, so
     * a player without the capability has the three fields set on that spare instance instead.
     */
    private static void resetSleepDeprivedVariables(Object player) {
        try {
            Class<?> variablesClass = Class.forName("shrt.solutions.sleep_deprived.network.SleepDeprivedModVariables");
            Object capability = variablesClass.getField("PLAYER_VARIABLES_CAPABILITY").get(null);
            Object holder = player.getClass().getMethod("getCapability", Class.forName("net.minecraftforge.common.capabilities.Capability"), Class.forName("net.minecraft.core.Direction"))
                    .invoke(player, capability, null);
            Method orElse = holder.getClass().getMethod("orElse", Object.class);
            Class<?> playerVariablesClass = Class.forName("shrt.solutions.sleep_deprived.network.SleepDeprivedModVariables$PlayerVariables");
            Object vars = orElse.invoke(holder, playerVariablesClass.getConstructor().newInstance());

            setDoubleField(vars, "ticksSinceLastSleep", 0.0D);
            setBooleanField(vars, "fatigueStarted", false);
            setBooleanField(vars, "yawned_in_bed", false);

            // The sync has its own catch, so a sync failure leaves the field changes already made
            // in place.
            try {
                vars.getClass().getMethod("syncPlayerVariables", Class.forName("net.minecraft.world.entity.Entity")).invoke(vars, player);
            } catch (Throwable ignored) {
            }
        } catch (Throwable ignored) {
        }
    }

    private static void setDoubleField(Object target, String fieldName, double value) throws Exception {
        target.getClass().getField(fieldName).setDouble(target, value);
    }

    private static void setBooleanField(Object target, String fieldName, boolean value) throws Exception {
        target.getClass().getField(fieldName).setBoolean(target, value);
    }

    /**
     * Fetches the effect through the other mod's registry holder by name. If any class, field or
     * method is missing, it quietly does nothing.
     */
    private static void removeSleepDeprivationEffect(Object player) {
        try {
            Class<?> registryObjectClass = Class.forName("net.minecraftforge.registries.RegistryObject");
            Class<?> mobEffectClass = Class.forName("net.minecraft.world.effect.MobEffect");
            Class<?> effectsClass = Class.forName("shrt.solutions.sleep_deprived.init.SleepDeprivedModMobEffects");
            Object registryObject = effectsClass.getField("SLEEP_DEPRIVATION").get(null);
            Object effect = registryObjectClass.getMethod("get").invoke(registryObject);
            Method removeEffect = player.getClass().getMethod("m_21195_", mobEffectClass);
            removeEffect.setAccessible(true);
            removeEffect.invoke(player, effect);
        } catch (Throwable ignored) {
        }
    }

    private static final class LevelSleepState {
        private final Map<UUID, Boolean> sleeping = new HashMap<>();
        private final Map<UUID, Long> lastSleepStartGameTime = new HashMap<>();
        private final Set<UUID> daySleepers = new HashSet<>();

        private long lastDaySkipGameTime = Long.MIN_VALUE;
        private long skipStartDayTime = Long.MIN_VALUE;
        private long skipTargetDayTime = Long.MIN_VALUE;
        private SkipType activeSkip;
    }

    enum SkipType {
        DAY_TO_NIGHT,
        NIGHT_TO_DAY
    }

    @FunctionalInterface
    private interface SleepCounter {
        boolean counts(ServerPlayer player);
    }
}
