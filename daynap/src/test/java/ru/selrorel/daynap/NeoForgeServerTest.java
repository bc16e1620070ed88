package ru.selrorel.daynap;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static ru.selrorel.daynap.StandInServer.edit;
import static ru.selrorel.daynap.StandInServer.ticks;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NeoForgeServerTest {
	@TempDir
	Path folder;

	private Path config() {
		return this.folder.resolve("world/serverconfig/daynap-server.toml");
	}

	private String run(Object... console) throws Exception {
		return StandInServer.run(this.folder, StandInServer.NEOFORGE, "1.21.11", console);
	}

	@Test
	void configIsWrittenFromTheSpecReadCorrectedAndReloaded() throws Exception {
		assertTrue(run().contains("DayNap initialized"));
		String written = Files.readString(config());
		assertTrue(written.contains("#Percent of non-spectator players in the dimension required to skip the day.\n#Range: 1 ~ 100\ndaySkipPercent = 100\n"), written);
		edit(config(), "daySkipPercent = 100", "daySkipPercent = 50").call();
		edit(config(), "skipTimePerTick = 300", "skipTimePerTick = \"fast\"").call();
		edit(config(), "nightSkipPercent = 50", "nightSkipPercent = 500").call();

		String output = run("join Steve", "join Alex", "time set 1000", "sleep Steve", "tick 100",
			edit(config(), "enableDaySkip = true", "enableDaySkip = false"), "reload", "time set 1000", "sleep Steve");
		assertTrue(output.contains("Day time 13032, sleeping: []"), output);
		assertTrue(output.contains("Steve cannot sleep: NOT_POSSIBLE_NOW"), output);
		String corrected = Files.readString(config());
		assertTrue(corrected.contains("skipTimePerTick = 300\n") && corrected.contains("nightSkipPercent = 50\n"), corrected);
	}

	@Test
	void bedEventsLetDaySleepersSkipToNightAndBackToMorning() throws Exception {
		String alone = run("join Steve", "join Alex", "time set 1000", "sleep Steve", "tick 100");
		assertTrue(alone.contains("Steve is sleeping") && alone.contains("Day time 1100, sleeping: [Steve]"), alone);

		edit(config(), "enableNightSkip = false", "enableNightSkip = true").call();
		String output = run("join Steve", "time set 1000", "sleep Steve", ticks(80), "sleep Steve", ticks(80));
		assertTrue(output.contains("Day time 13000, sleeping: []") && output.contains("Day time 24000, sleeping: []"), output);
	}
}
