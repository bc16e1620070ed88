package ru.selrorel.daynap.logic;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;

import ru.selrorel.daynap.config.DayNapSettings;

/**
 * Per-level skip state, keyed by dimension. A skip moves the clock over several ticks rather than
 * in one jump.
 */
public final class DayNapTimeManager {
	/**
	 * A day skip ends at clock 13000 of the same day, just past NIGHT_START.
	 */
	private static final long DAY_SKIP_TARGET = 13000L;
	public static final long NIGHT_START = 12542L;
	public static final long NIGHT_END = 23460L;
	private static final double MIN_SKIP_SPEED_FACTOR = 0.2D;

	/**
	 * Entries are created on first use and never removed.
	 */
	private static final Map<String, LevelSleepState> LEVEL_STATES = new HashMap<>();

	private DayNapTimeManager() {
	}

	public static void tickServer(MinecraftServer server, DayNapSettings settings) {
		for (ServerLevel level : server.getAllLevels()) {
			tickLevel(level, settings);
		}
	}

	public static boolean shouldAllowDaySleep(ServerPlayer player, DayNapSettings settings) {
		ServerLevel level = getServerPlayerLevel(player);
		if (!settings.enableDaySkip() || level == null) {
			return false;
		}

		LevelSleepState state = state(level);
		// While a day-to-night skip runs, beds stay allowed even after the clock has passed into
		// night.
		if (!supportsSleepSkipping(level) || (!isDay(level) && state.activeSkip != SkipType.DAY_TO_NIGHT)) {
			return false;
		}

		// Recording the player lets shouldContinueDaySleep keep them in bed during the skip.
		state.daySleepers.add(player.getUUID());
		return true;
	}

	public static boolean shouldContinueDaySleep(ServerPlayer player) {
		ServerLevel level = getServerPlayerLevel(player);
		if (level == null) {
			return false;
		}

		LevelSleepState state = state(level);
		if (!player.isSleeping()) {
			return false;
		}
		return state.daySleepers.contains(player.getUUID()) || state.activeSkip == SkipType.DAY_TO_NIGHT;
	}

	private static void tickLevel(ServerLevel level, DayNapSettings settings) {
		if (!supportsSleepSkipping(level)) {
			return;
		}

		LevelSleepState state = state(level);
		List<ServerPlayer> players = level.players().stream()
			.filter(player -> !player.isSpectator())
			.toList();

		// Synced before the empty check, so players who left or became spectators are pruned even
		// when nobody counts.
		syncPlayerState(state, players, level.getGameTime());

		if (players.isEmpty()) {
			return;
		}

		if (state.activeSkip == SkipType.DAY_TO_NIGHT) {
			if (settings.enableDaySkip() && hasEnoughSleepingPlayers(players, settings.daySkipPercent(), player -> true)) {
				advanceSkip(level, state, settings.skipTimePerTick());
			} else {
				stopSkip(state);
			}
			return;
		}

		if (state.activeSkip == SkipType.NIGHT_TO_DAY) {
			// Once the night is over the game wakes the sleepers, and the skip runs on to the morning
			if (settings.enableNightSkip() && (!isNight(level) || hasEnoughSleepingPlayers(
				players,
				settings.nightSkipPercent(),
				player -> state.lastSleepStartGameTime.getOrDefault(player.getUUID(), Long.MIN_VALUE) > state.lastDaySkipGameTime
			))) {
				advanceSkip(level, state, settings.skipTimePerTick());
			} else {
				stopSkip(state);
			}
			return;
		}

		if (settings.enableDaySkip() && isDay(level)
			&& hasEnoughSleepingPlayers(players, settings.daySkipPercent(), player -> true)) {
			startSkip(level, state, SkipType.DAY_TO_NIGHT);
			advanceSkip(level, state, settings.skipTimePerTick());
			return;
		}

		// Night skip only counts players who lay down again after the last day skip
		if (settings.enableNightSkip() && isNight(level)
			&& hasEnoughSleepingPlayers(
			players,
			settings.nightSkipPercent(),
			player -> state.lastSleepStartGameTime.getOrDefault(player.getUUID(), Long.MIN_VALUE) > state.lastDaySkipGameTime
		)) {
			startSkip(level, state, SkipType.NIGHT_TO_DAY);
			advanceSkip(level, state, settings.skipTimePerTick());
		}
	}

	private static void syncPlayerState(LevelSleepState state, List<ServerPlayer> players, long gameTime) {
		Set<UUID> onlinePlayers = new HashSet<>();
		for (ServerPlayer player : players) {
			UUID playerId = player.getUUID();
			onlinePlayers.add(playerId);

			boolean isSleeping = player.isSleeping();
			boolean wasSleeping = state.sleeping.getOrDefault(playerId, false);
			if (isSleeping && !wasSleeping) {
				state.lastSleepStartGameTime.put(playerId, gameTime);
			}
			// During a day skip a player stays in daySleepers while awake. Outside a skip, waking
			// removes them.
			if (!isSleeping && state.activeSkip != SkipType.DAY_TO_NIGHT) {
				state.daySleepers.remove(playerId);
			}
			state.sleeping.put(playerId, isSleeping);
		}

		// Only players counted this tick are kept. A player who returns starts with no sleep
		// history.
		state.sleeping.keySet().retainAll(onlinePlayers);
		state.lastSleepStartGameTime.keySet().retainAll(onlinePlayers);
		state.daySleepers.retainAll(onlinePlayers);
	}

	private static boolean hasEnoughSleepingPlayers(List<ServerPlayer> players, int percent, SleepCounter counter) {
		int sleepingPlayers = 0;
		for (ServerPlayer player : players) {
			if (player.isSleeping() && counter.counts(player)) {
				sleepingPlayers++;
			}
		}

		// With no sleepers this always returns false, whatever the percent.
		if (sleepingPlayers == 0) {
			return false;
		}

		// Rounds up, with a floor of one. Three players at 50% need 2; one player at any percent
		// needs 1.
		int requiredPlayers = Math.max(1, Mth.ceil(players.size() * (percent / 100.0F)));
		return sleepingPlayers >= requiredPlayers;
	}

	private static boolean supportsSleepSkipping(ServerLevel level) {
		return level.dimensionType().hasSkyLight();
	}

	private static boolean isDay(ServerLevel level) {
		long timeOfDay = getLevelClockTime(level) % 24000L;
		return timeOfDay < NIGHT_START;
	}

	private static boolean isNight(ServerLevel level) {
		long timeOfDay = getLevelClockTime(level) % 24000L;
		return timeOfDay >= NIGHT_START && timeOfDay < NIGHT_END;
	}

	private static void startSkip(ServerLevel level, LevelSleepState state, SkipType skipType) {
		state.activeSkip = skipType;
		state.skipStartDayTime = getLevelClockTime(level);
		state.skipTargetDayTime = switch (skipType) {
			// A skip from 1000 targets 13000; a skip from 25000 targets 37000.
			case DAY_TO_NIGHT -> dayBase(state.skipStartDayTime) + DAY_SKIP_TARGET;
			// A night skip from 14000 targets 24000, the next morning.
			case NIGHT_TO_DAY -> dayBase(state.skipStartDayTime) + 24000L;
		};
	}

	private static void advanceSkip(ServerLevel level, LevelSleepState state, int skipTimePerTick) {
		long currentDayTime = getLevelClockTime(level);
		// Clamped to the target, so the final step lands exactly on it and the check below can end
		// the skip.
		long nextDayTime = Math.min(currentDayTime + calculateSoftStep(state, currentDayTime, skipTimePerTick), state.skipTargetDayTime);
		setLevelClockTime(level, nextDayTime);

		if (nextDayTime < state.skipTargetDayTime) {
			return;
		}

		if (state.activeSkip == SkipType.DAY_TO_NIGHT) {
			// Night skips count only players who lay down after this time, so sleepers from the
			// day skip do not start one.
			state.lastDaySkipGameTime = level.getGameTime();
			state.daySleepers.clear();
		}

		wakeSleepingPlayers(level);
		stopSkip(state);
	}

	// Sine-shaped speed: slow at the start and end of the skip, fastest in the middle
	private static int calculateSoftStep(LevelSleepState state, long currentDayTime, int maxSkipTimePerTick) {
		// The floor of one avoids a division by zero when the start equals the target.
		long totalDistance = Math.max(1L, state.skipTargetDayTime - state.skipStartDayTime);
		long travelledDistance = Math.max(0L, Math.min(currentDayTime - state.skipStartDayTime, totalDistance));
		double progress = (double)travelledDistance / totalDistance;
		// With a maximum of 300, the step is 60 at the start and end of the skip and 300 at the
		// midpoint.
		double smoothSpeedFactor = MIN_SKIP_SPEED_FACTOR + (1.0D - MIN_SKIP_SPEED_FACTOR) * Math.sin(progress * Math.PI);
		// At least 1, so a skip always moves forward even with very small settings.
		return Math.max(1, Mth.floor(Math.max(1, maxSkipTimePerTick) * smoothSpeedFactor));
	}

	private static void stopSkip(LevelSleepState state) {
		state.activeSkip = null;
		state.skipStartDayTime = Long.MIN_VALUE;
		state.skipTargetDayTime = Long.MIN_VALUE;
	}

	private static void wakeSleepingPlayers(ServerLevel level) {
		for (ServerPlayer player : level.players()) {
			if (player.isSleeping()) {
				player.stopSleepInBed(false, false);
			}
		}
	}

	private static long dayBase(long dayTime) {
		// 37000 gives 24000.
		return dayTime - (dayTime % 24000L);
	}

	// Looked up reflectively since the accessor name differs between game versions
	private static ServerLevel getServerPlayerLevel(ServerPlayer player) {
		Object level = invokeNoArg(player, "serverLevel");
		if (level instanceof ServerLevel serverLevel) {
			return serverLevel;
		}

		level = invokeNoArg(player, "level");
		if (level instanceof ServerLevel serverLevel) {
			return serverLevel;
		}

		level = invokeNoArg(player, "getLevel");
		if (level instanceof ServerLevel serverLevel) {
			return serverLevel;
		}

		return null;
	}

	public static long getLevelClockTime(Level level) {
		Long directDayTime = invokeLong(level, "getDayTime");
		if (directDayTime != null) {
			return directDayTime;
		}

		Long overworldClockTime = invokeLong(level, "getOverworldClockTime");
		if (overworldClockTime != null) {
			return overworldClockTime;
		}

		// When neither day-time accessor exists, game time stands in as the clock.
		return level.getGameTime();
	}

	// Falls back to the "time add" command when setDayTime is not available
	private static void setLevelClockTime(ServerLevel level, long targetClockTime) {
		if (invokeVoid(level, "setDayTime", targetClockTime)) {
			return;
		}

		long currentClockTime = getLevelClockTime(level);
		long delta = targetClockTime - currentClockTime;
		// The command fallback only moves the clock forward. A zero or negative delta does
		// nothing.
		if (delta <= 0L) {
			return;
		}

		runTimeAddCommand(level.getServer(), delta);
	}

	private static void runTimeAddCommand(MinecraftServer server, long delta) {
		// Output is suppressed so that repeated steps do not flood the console or chat.
		CommandSourceStack source = server.createCommandSourceStack().withSuppressedOutput();
		server.getCommands().performPrefixedCommand(source, "time add " + delta);
	}

	private static Long invokeLong(Object target, String methodName) {
		Object result = invokeNoArg(target, methodName);
		if (result instanceof Number number) {
			return number.longValue();
		}
		return null;
	}

	/**
	 * Only public methods are found. Any reflective failure gives null, which the callers treat as
	 * absent.
	 */
	private static Object invokeNoArg(Object target, String methodName) {
		try {
			return target.getClass().getMethod(methodName).invoke(target);
		} catch (ReflectiveOperationException ignored) {
			return null;
		}
	}

	private static boolean invokeVoid(Object target, String methodName, long value) {
		try {
			target.getClass().getMethod(methodName, long.class).invoke(target, value);
			return true;
		} catch (ReflectiveOperationException ignored) {
			return false;
		}
	}

	private static LevelSleepState state(ServerLevel level) {
		// The key is the dimension's toString.
		return LEVEL_STATES.computeIfAbsent(level.dimension().toString(), key -> new LevelSleepState());
	}

	@FunctionalInterface
	private interface SleepCounter {
		boolean counts(ServerPlayer player);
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

	private enum SkipType {
		DAY_TO_NIGHT,
		NIGHT_TO_DAY
	}

}
