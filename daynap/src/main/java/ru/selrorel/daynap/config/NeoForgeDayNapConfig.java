/*
 * Builds the server config spec and keeps an immutable snapshot of its values for the event
 * handler. The static block creates the spec and its Server value holders together. The load and
 * reload listeners replace the volatile snapshot whenever this spec's file is read. Callers
 * therefore read only the settings record, never the spec values directly, and get defaults
 * matching the spec until the first load.
 */
package ru.selrorel.daynap.config;

import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.ModConfigSpec;

import org.apache.commons.lang3.tuple.Pair;

public final class NeoForgeDayNapConfig {
	private static final int DEFAULT_SKIP_TIME_PER_TICK = 300;

	public static final ModConfigSpec SPEC;

	private static final Server SERVER;

	/**
	 * These defaults match the spec defaults (true, 100, 300, false, 50) and apply until Loading
	 * fires. The field is volatile so a reload publishes the new record to the server thread at
	 * once.
	 */
	private static volatile DayNapSettings settings = new DayNapSettings(true, 100, DEFAULT_SKIP_TIME_PER_TICK, false, 50);

	static {
		Pair<Server, ModConfigSpec> pair = new ModConfigSpec.Builder().configure(Server::new);
		SERVER = pair.getLeft();
		SPEC = pair.getRight();
	}

	private NeoForgeDayNapConfig() {
	}

	public static DayNapSettings settings() {
		return settings;
	}

	public static void onLoad(ModConfigEvent.Loading event) {
		// Only this mod's own spec updates the snapshot; events for any other config are ignored.
		if (event.getConfig().getSpec() == SPEC) {
			settings = SERVER.toSettings();
		}
	}

	/**
	 * A reload rebuilds the whole record, so all five values change together rather than one at a
	 * time.
	 */
	public static void onReload(ModConfigEvent.Reloading event) {
		if (event.getConfig().getSpec() == SPEC) {
			settings = SERVER.toSettings();
		}
	}

	private static final class Server {
		private final ModConfigSpec.BooleanValue enableDaySkip;
		private final ModConfigSpec.IntValue daySkipPercent;
		private final ModConfigSpec.IntValue skipTimePerTick;
		private final ModConfigSpec.BooleanValue enableNightSkip;
		private final ModConfigSpec.IntValue nightSkipPercent;

		private Server(ModConfigSpec.Builder builder) {
			this.enableDaySkip = builder
				.comment("Allow players to sleep during the day and skip forward to night.")
				.translation("daynap.config.enableDaySkip")
				.worldRestart()
				.define("enableDaySkip", true);
			this.daySkipPercent = builder
				.comment("Percent of non-spectator players in the dimension required to skip the day.")
				.translation("daynap.config.daySkipPercent")
				.worldRestart()
				.defineInRange("daySkipPercent", 100, 1, 100);
			// The minimum of 1 keeps the value positive, and the range is open up to
			// Integer.MAX_VALUE.
			this.skipTimePerTick = builder
				.comment(
					"Peak amount of in-game time ticks added every server tick while a skip is in progress.",
					"The actual skip uses a soft ease-in/ease-out curve.",
					"300 is roughly 3 seconds for a full day-to-night skip."
				)
				.translation("daynap.config.skipTimePerTick")
				.worldRestart()
				.defineInRange("skipTimePerTick", DEFAULT_SKIP_TIME_PER_TICK, 1, Integer.MAX_VALUE);
			this.enableNightSkip = builder
				.comment("Allow players to skip the night back to day after getting out of bed and lying down again.")
				.translation("daynap.config.enableNightSkip")
				.worldRestart()
				.define("enableNightSkip", false);
			this.nightSkipPercent = builder
				.comment("Percent of non-spectator players in the dimension required to skip the night.")
				.translation("daynap.config.nightSkipPercent")
				.worldRestart()
				.defineInRange("nightSkipPercent", 50, 1, 100);
		}

		/**
		 * This reads every value at call time. It is only called from the load and reload
		 * listeners, after the file behind the values has been read.
		 */
		private DayNapSettings toSettings() {
			return new DayNapSettings(
				this.enableDaySkip.get(),
				this.daySkipPercent.get(),
				this.skipTimePerTick.get(),
				this.enableNightSkip.get(),
				this.nightSkipPercent.get()
			);
		}
	}
}
