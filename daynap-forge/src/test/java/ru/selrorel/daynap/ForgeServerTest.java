/*
 * Runs the Forge build of the mod on StandInServer with Minecraft 1.20.1. Each test starts a fresh
 * server in a temporary folder, feeds it console lines in order, and then checks what the server
 * printed or the config file it wrote. The scenarios cover writing and reloading the config,
 * daytime beds, the half-cycle skip, the cooldown refusal and the reset of Sleep Deprived fatigue.
 */
package ru.selrorel.daynap;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.selrorel.daynap.StandInServer.edit;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ForgeServerTest {
	/**
	 * Start of the cooldown refusal sent to Steve; the tests append the minutes left.
	 */
	private static final String COOLDOWN = "[to Steve] No puedes volver a dormir todav\u00eda. Faltan ";

	@TempDir
	Path folder;

	private Path config() {
		return this.folder.resolve("world/serverconfig/cycle_sleep_vivi2-server.toml");
	}

	/**
	 * Each call is a whole server run. The entries are Objects so that edit(...) steps can sit
	 * between command strings.
	 */
	private String run(Object... console) throws Exception {
		return StandInServer.run(this.folder, StandInServer.FORGE, "1.20.1", console);
	}

	@Test
	void configIsRegisteredLoadedAndReloaded() throws Exception {
		// The edit between wake and reload turns the daytime skip off, so the same bed at day time
		// 1000 is refused only after the reload.
		String output = run("join Steve", "time set 1000", "sleep Steve", "wake Steve",
			edit(config(), "enableDaySkip = true", "enableDaySkip = false"), "reload", "sleep Steve");
		assertTrue(output.contains("Steve is sleeping") && output.contains("Steve cannot sleep: NOT_POSSIBLE_NOW"), output);
		String written = Files.readString(config());
		assertTrue(written.contains("#Range: 1 ~ 100\nnightSkipPercent = 50") && written.contains("enableNightSkip = true"), written);
	}

	@Test
	void daytimeBedIsAllowedAndKeptWhileTooFewSleep() throws Exception {
		String output = run("join Steve", "join Alex", "time set 1000", "sleep Steve", "tick 30");
		assertTrue(output.contains("Steve is sleeping") && output.contains("Day time 1030, sleeping: [Steve]"), output);
	}

	@Test
	void halfCycleSkipAfterTwentyTicksCountsNonSpectatorsOfTheLevel() throws Exception {
		// A spectator and a player in the nether are not counted, so Steve alone triggers the skip
		// on his twentieth tick in bed.
		String day = run("join Steve", "join Ghost spectator", "join Bob nether", "time set 1000", "sleep Steve", "tick 19", "tick");
		assertTrue(day.contains("Day time 1019, sleeping: [Steve]") && day.contains("Steve woke up\nDay time 13001, sleeping: []"), day);

		String night = run("join Steve", "join Alex", "time set 14000", "sleep Steve", "tick 20");
		assertTrue(night.contains("Day time 26001, sleeping: []"), night);
	}

	@Test
	void cooldownRefusesBedsWithTheMinutesLeft() throws Exception {
		// The numbers fit a 48000-tick cooldown shown in 1200-tick minutes rounded up. Right after
		// the skip it shows 40 minutes, 1100 ticks left still shows 1 minute, and 1100 ticks later
		// the bed works.
		String output = run("join Steve", "time set 1000", "sleep Steve", "tick 20", "sleep Steve", "tick 46900", "sleep Steve",
			"tick 1100", "sleep Steve");
		assertTrue(output.contains(COOLDOWN + "40 minutos.\nSteve cannot sleep: NOT_POSSIBLE_NOW"), output);
		assertTrue(output.contains(COOLDOWN + "1 minuto.\nSteve cannot sleep: NOT_POSSIBLE_NOW"), output);
		assertTrue(output.endsWith("Steve is sleeping\nStopping server\n"), output);
	}

	@Test
	void sleepDeprivedFatigueIsResetForSleepersAtTheSkip() throws Exception {
		String output = run("join Steve", "join Alex", "fatigue Steve give", "fatigue Alex give", "time set 14000", "sleep Steve", "tick 20",
			"fatigue Steve", "fatigue Alex");
		assertTrue(output.contains("Steve: ticksSinceLastSleep=0.0, fatigueStarted=false, yawned_in_bed=false, sleep deprivation: false"), output);
		assertTrue(output.contains("Alex: ticksSinceLastSleep=72000.0, fatigueStarted=true, yawned_in_bed=true, sleep deprivation: true"), output);
	}
}
