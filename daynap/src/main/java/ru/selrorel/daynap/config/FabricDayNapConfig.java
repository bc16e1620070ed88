/*
 * Holds the current settings in a volatile static field, which starts from built-in defaults.
 * load() reads a JSON file in the Fabric config directory, clamps its values into range, publishes
 * the result and writes the raw values back. A missing, empty or unparseable file falls back to
 * defaults. Writing back creates the file on first run.
 */
package ru.selrorel.daynap.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

import ru.selrorel.daynap.DayNapFabric;

public final class FabricDayNapConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_PATH = FabricLoader.getInstance()
        .getConfigDir()
        .resolve("daynap-server.json");

    /**
     * Volatile so that server threads see the settings object that load() replaces.
     */
    private static volatile DayNapSettings settings = defaults();

    private FabricDayNapConfig() {
    }

    public static DayNapSettings settings() {
        return settings;
    }

    public static void load() {
        ConfigData config = readOrCreateConfig();
        // Values are sanitized before they are published, so readers never see percentages outside
        // 1 to 100 or a step below 1.
        settings = sanitize(config);
        // The unclamped values are written back. For example, a daySkipPercent of 150 stays 150 in
        // the file while 100 is used. A file that failed to parse is overwritten with the
        // defaults.
        writeConfig(config);
    }

    private static ConfigData readOrCreateConfig() {
        if (!Files.exists(CONFIG_PATH)) {
            return ConfigData.defaults();
        }

        try (Reader reader = Files.newBufferedReader(CONFIG_PATH)) {
            ConfigData parsed = GSON.fromJson(reader, ConfigData.class);
            // Gson returns null for an empty file.
            return parsed == null ? ConfigData.defaults() : parsed;
        } catch (IOException | JsonParseException e) {
            DayNapFabric.LOGGER.warn("Failed to read config {}, using defaults", CONFIG_PATH, e);
            return ConfigData.defaults();
        }
    }

    private static DayNapSettings sanitize(ConfigData config) {
        // For example, 0 becomes max(1, 0) = 1 and 250 becomes min(100, 250) = 100.
        int daySkipPercent = clamp(config.daySkipPercent, 1, 100);
        int nightSkipPercent = clamp(config.nightSkipPercent, 1, 100);
        // Only the lower bound is enforced here, so 0 or any negative value becomes 1.
        int skipTimePerTick = Math.max(1, config.skipTimePerTick);
        return new DayNapSettings(
            config.enableDaySkip,
            daySkipPercent,
            skipTimePerTick,
            config.enableNightSkip,
            nightSkipPercent
        );
    }

    private static void writeConfig(ConfigData config) {
        try {
            // createDirectories does nothing if the directory already exists.
            Files.createDirectories(CONFIG_PATH.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_PATH)) {
                GSON.toJson(config, writer);
            }
        } catch (IOException e) {
            DayNapFabric.LOGGER.error("Failed to write config {}", CONFIG_PATH, e);
        }
    }

    private static int clamp(int value, int min, int max) {
        return Math.min(max, Math.max(min, value));
    }

    /**
     * Used as the initial field value, so settings() returns usable values even before load()
     * runs.
     */
    private static DayNapSettings defaults() {
        ConfigData defaults = ConfigData.defaults();
        return new DayNapSettings(
            defaults.enableDaySkip,
            defaults.daySkipPercent,
            defaults.skipTimePerTick,
            defaults.enableNightSkip,
            defaults.nightSkipPercent
        );
    }

    /**
     * The field initializers serve as the defaults. Gson builds instances through the no-arg
     * constructor, so keys missing from the file keep these values.
     */
    private static final class ConfigData {
        private boolean enableDaySkip = true;
        private int daySkipPercent = 100;
        private int skipTimePerTick = 300;
        private boolean enableNightSkip = false;
        private int nightSkipPercent = 50;

        private static ConfigData defaults() {
            return new ConfigData();
        }
    }
}
