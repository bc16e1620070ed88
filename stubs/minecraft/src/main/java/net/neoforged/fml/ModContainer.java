package net.neoforged.fml;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for FML's mod container: the mod's id, its event bus and the configs it registers. */
public class ModContainer {
	private final String modId;
	private final IEventBus eventBus;
	private final List<ModConfig> configs = new ArrayList<>();

	public ModContainer(String modId, IEventBus eventBus) {
		this.modId = modId;
		this.eventBus = eventBus;
	}

	public void registerConfig(ModConfig.Type type, ModConfigSpec spec) {
		// Lower-cases in the default locale; FML's file names use Locale.ROOT.
		this.configs.add(new ModConfig(spec, this.modId + "-" + type.name().toLowerCase() + ".toml"));
	}

	public IEventBus getEventBus() {
		return this.eventBus;
	}

	public List<ModConfig> getConfigs() {
		return this.configs;
	}
}
