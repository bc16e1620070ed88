/*
 * Holds the shared day and night windows, the per-dimension skip cooldown, and the reflective
 * helpers both logic classes use for levels, players and events. recordSkip stamps the level's
 * game time. For the next 48000 game ticks isOnCooldown is true, which makes processLevel drop
 * streaks and makes handleSleepInBedEvent refuse beds with a chat message giving the minutes left.
 * The windows come from day time modulo 24000: day is below 12542, and night runs from 12542 up to
 * 23460.
 */
package ru.selrorel.daynap.logic;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class Vivi2CycleHooks {

    /**
     * Compared against game time, not day time.
     */
    private static final long COOLDOWN_TICKS = 48_000L;
    private static final long DAY_LENGTH = 24_000L;
    private static final long HALF_CYCLE = 12_000L;

    private static final long DAY_END = 12_542L;
    private static final long NIGHT_END = 23_460L;

    /**
     * Keyed by levelKey, so a cooldown or pending target applies to one dimension only. These maps
     * are kept only in memory by this class.
     */
    private static final Map<String, Long> LAST_SKIP_GAME_TIME = new HashMap<>();
    private static final Map<String, Long> PENDING_TARGET_DAY_TIME = new HashMap<>();

    private Vivi2CycleHooks() {
    }

    public static void recordSkip(Object level) {
        try {
            LAST_SKIP_GAME_TIME.put(levelKey(level), gameTime(level));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Receives the event as an Object and works on it by reflection. It returns true only when it
     * refused the bed. Any failure returns false, so the caller goes on with its own handling.
     */
    public static boolean handleSleepInBedEvent(Object event) {
        try {
            Object entity = event.getClass().getMethod("getEntity").invoke(event);
            if (entity == null) {
                return false;
            }

            Object level = call(entity, "m_9236_");
            if (level == null || !isNaturalDimension(level)) {
                return false;
            }

            long dayTime = dayTime(level);
            boolean isDay = isDayTime(dayTime);
            boolean isNight = isNightTime(dayTime);
            if (!isDay && !isNight) {
                return false;
            }

            if (!isOnCooldown(level)) {
                return false;
            }

            sendPlayerMessage(entity, "No puedes volver a dormir todav\u00eda. Faltan " + formatMinutes(remainingCooldownTicks(level)) + ".");
            denySleep(event);
            return true;
        } catch (Throwable ignored) {
            return false;
        }
    }

    /**
     * Stores a target half a cycle ahead of the current day time. A second call before
     * consumePendingTarget overwrites the first.
     */
    public static void scheduleHalfCycleSkip(Object level) {
        try {
            long targetDayTime = dayTime(level) + HALF_CYCLE;
            PENDING_TARGET_DAY_TIME.put(levelKey(level), targetDayTime);
        } catch (Throwable ignored) {
        }
    }

    public static Long consumePendingTarget(Object level) {
        try {
            // remove returns the value and clears it in one step, so each target is handed out at
            // most once. Null means nothing is pending.
            return PENDING_TARGET_DAY_TIME.remove(levelKey(level));
        } catch (Throwable ignored) {
            return null;
        }
    }

    public static boolean isOnCooldown(Object level) {
        try {
            Long lastSkip = LAST_SKIP_GAME_TIME.get(levelKey(level));
            if (lastSkip == null) {
                return false;
            }

            long gameTime = gameTime(level);
            // A record made at 1000 keeps the level on cooldown through game time 48999, but not
            // at 49000. If the clock reads earlier than the record, the level counts as off
            // cooldown.
            return gameTime >= lastSkip && gameTime - lastSkip < COOLDOWN_TICKS;
        } catch (Throwable ignored) {
            return false;
        }
    }

    private static long remainingCooldownTicks(Object level) throws Exception {
        Long lastSkip = LAST_SKIP_GAME_TIME.get(levelKey(level));
        if (lastSkip == null) {
            return 0L;
        }
        return Math.max(0L, COOLDOWN_TICKS - Math.max(0L, gameTime(level) - lastSkip));
    }

    private static String formatMinutes(long ticks) {
        // Both divisions round up. 19000 ticks give 950 seconds and then 16 minutes, and 1 tick or
        // 0 ticks still shows 1 minuto.
        long seconds = (ticks + 19L) / 20L;
        long minutes = (seconds + 59L) / 60L;
        if (minutes < 1L) {
            minutes = 1L;
        }
        return minutes + (minutes == 1L ? " minuto" : " minutos");
    }

    public static boolean isDayTime(long dayTime) {
        // floorMod keeps negative day times in 0..23999. For example, -1000 maps to 23000, which
        // counts as night.
        return Math.floorMod(dayTime, DAY_LENGTH) < DAY_END;
    }

    public static boolean isNightTime(long dayTime) {
        long timeOfDay = Math.floorMod(dayTime, DAY_LENGTH);
        return timeOfDay >= DAY_END && timeOfDay < NIGHT_END;
    }

    static long dayTime(Object level) throws Exception {
        return ((Number) call(level, "m_46468_")).longValue();
    }

    static long gameTime(Object level) throws Exception {
        return ((Number) call(level, "m_46467_")).longValue();
    }

    static boolean isNaturalDimension(Object level) throws Exception {
        Object dimensionType = call(level, "m_6042_");
        // Comparing against Boolean.TRUE makes a null or non-boolean result count as false.
        return Boolean.TRUE.equals(call(dimensionType, "f_223549_"));
    }

    static String levelKey(Object level) throws Exception {
        Object dimension = call(level, "m_46472_");
        // String.valueOf turns a null result into the text "null" instead of throwing.
        return String.valueOf(call(dimension, "m_135782_"));
    }

    static Object call(Object target, String methodName) throws Exception {
        // getMethod sees only public methods. A missing name throws NoSuchMethodException to the
        // caller.
        Method method = target.getClass().getMethod(methodName);
        method.setAccessible(true);
        return method.invoke(target);
    }

    private static void denySleep(Object event) throws Exception {
        Class<?> problemClass = Class.forName("net.minecraft.world.entity.player.Player$BedSleepingProblem");
        Enum<?> problem = Enum.valueOf(problemClass.asSubclass(Enum.class), "NOT_POSSIBLE_NOW");
        Method setResult = event.getClass().getMethod("setResult", problemClass);
        setResult.setAccessible(true);
        setResult.invoke(event, problem);
    }

    /**
     * Failures are swallowed here, so denySleep still runs when the message cannot be sent.
     */
    static void sendPlayerMessage(Object player, String message) {
        try {
            Class<?> componentClass = Class.forName("net.minecraft.network.chat.Component");
            Object component = componentClass.getMethod("m_237113_", String.class).invoke(null, message);
            Method send = player.getClass().getMethod("m_5661_", componentClass, boolean.class);
            send.setAccessible(true);
            send.invoke(player, component, false);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Any failure reads as false here and in isSpectator, so a broken lookup counts the player as
     * an awake non-spectator.
     */
    static boolean isSleeping(Object entity) {
        try {
            return Boolean.TRUE.equals(call(entity, "m_5803_"));
        } catch (Throwable ignored) {
            return false;
        }
    }

    static boolean isSpectator(Object entity) {
        try {
            return Boolean.TRUE.equals(call(entity, "m_5833_"));
        } catch (Throwable ignored) {
            return false;
        }
    }
}
