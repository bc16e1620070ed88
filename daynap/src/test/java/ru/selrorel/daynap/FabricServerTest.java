package ru.selrorel.daynap;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.selrorel.daynap.StandInServer.ticks;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FabricServerTest {
	private static final String DEFAULTS = "DayNapSettings[enableDaySkip=true, daySkipPercent=100, skipTimePerTick=300, enableNightSkip=false, nightSkipPercent=50]";

	@TempDir
	Path folder;

	private String run(String config, Object... console) throws Exception {
		return runOn("1.21.11", config, console);
	}

	private String runOn(String gameVersion, String config, Object... console) throws Exception {
		if (config != null) {
			Files.createDirectories(this.folder.resolve("config"));
			Files.writeString(this.folder.resolve("config/daynap-server.json"), config);
		}
		return StandInServer.run(this.folder, StandInServer.FABRIC, gameVersion, console);
	}

	@Test
	void configIsCreatedWithDefaultsReadClampedAndRecoveredFromMalformedJson() throws Exception {
		assertTrue(run(null).contains("DayNap settings: " + DEFAULTS));
		String written = Files.readString(this.folder.resolve("config/daynap-server.json"));
		assertTrue(written.contains("\"daySkipPercent\": 100") && written.contains("\"skipTimePerTick\": 300"), written);

		String clamped = run("{\"daySkipPercent\": 150, \"skipTimePerTick\": -5, \"enableNightSkip\": true, \"nightSkipPercent\": 0}");
		assertTrue(clamped.contains("daySkipPercent=100, skipTimePerTick=1, enableNightSkip=true, nightSkipPercent=1]"), clamped);

		String malformed = run("{\"daySkipPercent\": ");
		assertTrue(malformed.contains("Failed to read config") && malformed.contains("DayNap settings: " + DEFAULTS), malformed);
		assertTrue(Files.readString(this.folder.resolve("config/daynap-server.json")).contains("\"nightSkipPercent\": 50"));
	}

	@Test
	void sleepTimeHookAllowsDaytimeBedsOnlyWhenDaySkipIsEnabled() throws Exception {
		// 1.19.4 applies neither mixin, so only the ALLOW_SLEEP_TIME hook lets a player lie down in the daytime
		assertTrue(runOn("1.19.4", null, "join Steve", "time set 1000", "sleep Steve").contains("Steve is sleeping"));
		assertTrue(runOn("1.19.4", "{\"enableDaySkip\": false}", "join Steve", "time set 1000", "sleep Steve")
			.contains("Steve cannot sleep: NOT_POSSIBLE_NOW"));
	}

	@Test
	void daySkipRunsToNightWhenEnoughNonSpectatorsSleep() throws Exception {
		String output = run(null, "join Steve", "join Alex", "join Ghost spectator", "time set 1000", "sleep Steve", "sleep Alex", ticks(80));
		assertTrue(output.contains("Day time 13000, sleeping: []") && output.contains("Steve woke up") && output.contains("Alex woke up"), output);
		assertTrue(output.contains("Day time 1061,"), "eased start at a fifth of the peak: " + output);
	}

	@Test
	void daySkipWaitsForThePercentAndStopsWhenSleepersGetUp() throws Exception {
		String alone = run(null, "join Steve", "join Alex", "time set 1000", "sleep Steve", "tick 100");
		assertTrue(alone.contains("Day time 1100, sleeping: [Steve]"), alone);

		String half = run("{\"daySkipPercent\": 50}", "join Steve", "join Alex", "time set 1000", "sleep Steve", "tick 5", "wake Steve", "tick 10", "tick 10");
		String[] times = half.lines().filter(line -> line.startsWith("Day time")).map(line -> line.replaceAll("Day time (\\d+),.*", "$1")).toArray(String[]::new);
		assertEquals(3, times.length, half);
		assertTrue(Long.parseLong(times[0]) > 1005);
		assertEquals(Long.parseLong(times[2]), Long.parseLong(times[1]) + 10, half);
	}

	@Test
	void nightSkipCountsOnlyPlayersWhoLayDownAfterTheDaySkip() throws Exception {
		String output = run("{\"enableNightSkip\": true}", "join Steve", "time set 1000", "sleep Steve", ticks(80), "sleep Steve", ticks(80));
		assertTrue(output.contains("Day time 13000, sleeping: []") && output.contains("Day time 24000, sleeping: []"), output);

		String gotUp = run("{\"enableNightSkip\": true, \"nightSkipPercent\": 50}", "join Steve", "join Alex", "time set 13000", "sleep Steve", "tick", "wake Steve", "tick 10", "tick 10");
		assertTrue(gotUp.contains("Day time 13081, sleeping: []"), "a player out of bed stops counting: " + gotUp);

		String disabled = run("{}", "join Steve", "time set 1000", "sleep Steve", ticks(80), "sleep Steve", "tick 100");
		assertTrue(disabled.contains("Day time 13112, sleeping: [Steve]"), disabled);
	}

	@Test
	void mixinsKeepDaySleepersInBedAndForceRefusedDaytimeBeds() throws Exception {
		String output = run(null, "join Steve", "join Alex", "join Bob nether", "time set 1000", "sleep Steve", "tick 5", "sleep Bob");
		assertTrue(output.contains("Day time 1005, sleeping: [Steve]"), output);
		assertTrue(output.contains("Bob cannot sleep: NOT_POSSIBLE_HERE"), "only a bed refused for the time is forced: " + output);

		String legacy = runOn("1.20.1", null, "join Steve", "join Alex", "time set 1000", "sleep Steve", "tick 5");
		assertTrue(legacy.contains("Day time 1005, sleeping: [Steve]"), legacy);

		String none = runOn("1.21.10", null, "join Steve", "join Alex", "time set 1000", "sleep Steve", "tick 5");
		assertTrue(none.contains("Steve woke up") && none.contains("Day time 1005, sleeping: []"), none);

		// Without Fabric API's entity events, only ServerPlayerSleepMixin lets a player lie down in the daytime
		String forced = runOn("1.21.11 -Dfabric.withoutEntityEvents=true", null, "join Steve", "time set 1000", "sleep Steve");
		assertTrue(forced.contains("Forced day sleep for Steve") && forced.contains("Steve is sleeping"), forced);

		String disabled = runOn("1.21.11 -Dfabric.withoutEntityEvents=true", "{\"enableDaySkip\": false}", "join Steve", "time set 1000", "sleep Steve");
		assertTrue(disabled.contains("Steve cannot sleep: NOT_POSSIBLE_NOW"), "reads the Fabric settings: " + disabled);
	}
}
