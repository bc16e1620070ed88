/*
 * Builds the server config spec once, in a static block, and keeps the current values in a
 * volatile settings snapshot. Until Forge posts a load event for this spec, settings() returns the
 * hard-coded defaults. Each load or reload event for this spec builds a new snapshot from the live
 * config values, and the tick handler and bed handlers read that snapshot on every call.
 */
package ru.selrorel.daynap.config;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.apache.commons.lang3.tuple.Pair;

public final class ForgeDayNapConfig {

    private static final int DEFAULT_SKIP_TIME_PER_TICK = 300;

    public static final ForgeConfigSpec SPEC;

    private static final Server SERVER;

    /**
     * The snapshot is only ever replaced by a new object here, never modified. It is volatile so
     * the server tick sees the latest reference written by a config event. These literals must
     * stay equal to the define and defineInRange defaults below, or values before and after
     * loading will differ.
     */
    private static volatile DayNapSettings settings = new DayNapSettings(
            true,
            100,
            DEFAULT_SKIP_TIME_PER_TICK,
            true,
            50
    );

    static {
        // configure runs the Server constructor against the builder, so the value handles and the
        // spec come from the same build. SERVER must be set before any load event calls
        // toSettings.
        Pair<Server, ForgeConfigSpec> pair = new ForgeConfigSpec.Builder()
                .configure(Server::new);
        SERVER = pair.getLeft();
        SPEC = pair.getRight();
    }

    private ForgeDayNapConfig() {
    }

    public static DayNapSettings settings() {
        return settings;
    }

    public static void onLoad(ModConfigEvent.Loading event) {
        // Config events are posted for every config the mod registers. The identity check against
        // SPEC ignores any other file.
        if (event.getConfig().getSpec() == SPEC) {
            settings = SERVER.toSettings();
        }
    }

    public static void onReload(ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() == SPEC) {
            settings = SERVER.toSettings();
        }
    }

    private static final class Server {

        private final ForgeConfigSpec.BooleanValue enableDaySkip;
        private final ForgeConfigSpec.IntValue daySkipPercent;
        private final ForgeConfigSpec.IntValue skipTimePerTick;
        private final ForgeConfigSpec.BooleanValue enableNightSkip;
        private final ForgeConfigSpec.IntValue nightSkipPercent;

        /**
         * The percent ranges are 1..100 and skipTimePerTick is 1 or more. So the sleeper threshold
         * in DayNapTimeManager never works from a zero percent.
         */
        private Server(ForgeConfigSpec.Builder builder) {
            enableDaySkip = builder
                    .comment("Allow players to sleep during the day and skip forward to night.")
                    .translation("daynap.config.enableDaySkip")
                    .worldRestart()
                    .define("enableDaySkip", true);

            daySkipPercent = builder
                    .comment("Percent of non-spectator players in the dimension required to skip the day.")
                    .translation("daynap.config.daySkipPercent")
                    .worldRestart()
                    .defineInRange("daySkipPercent", 100, 1, 100);

            skipTimePerTick = builder
                    .comment(
                            "Peak amount of in-game time ticks added every server tick while a skip is in progress.",
                            "The actual skip uses a soft ease-in/ease-out curve.",
                            "300 is roughly 3 seconds for a full day-to-night skip."
                    )
                    .translation("daynap.config.skipTimePerTick")
                    .worldRestart()
                    .defineInRange("skipTimePerTick", DEFAULT_SKIP_TIME_PER_TICK, 1, Integer.MAX_VALUE);

            enableNightSkip = builder
                    .comment("Allow players to skip the night back to day after getting out of bed and lying down again.")
                    .translation("daynap.config.enableNightSkip")
                    .worldRestart()
                    .define("enableNightSkip", true);

            nightSkipPercent = builder
                    .comment("Percent of non-spectator players in the dimension required to skip the night.")
                    .translation("daynap.config.nightSkipPercent")
                    .worldRestart()
                    .defineInRange("nightSkipPercent", 50, 1, 100);
        }

        /**
         * Reads every handle at call time. It is called only from the load and reload listeners,
         * after Forge has filled the values for this spec.
         */
        private DayNapSettings toSettings() {
            return new DayNapSettings(
                    enableDaySkip.get(),
                    daySkipPercent.get(),
                    skipTimePerTick.get(),
                    enableNightSkip.get(),
                    nightSkipPercent.get()
            );
        }
    }
}
