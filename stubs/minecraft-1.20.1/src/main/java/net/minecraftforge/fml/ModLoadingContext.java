package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

/** Stand-in for Forge's mod loading context: the mod being constructed, and the configs it registers. */
public class ModLoadingContext {
	private static ModLoadingContext current;

	private final List<ModConfig> configs = new ArrayList<>();

	public static ModLoadingContext get() {
		return current;
	}

	public static void set(ModLoadingContext context) {
		current = context;
	}

	public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
		this.configs.add(new ModConfig(spec, fileName));
	}

	public List<ModConfig> getConfigs() {
		return this.configs;
	}
}
