package net.minecraftforge.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.minecraftforge.common.ForgeConfigSpec;

/** Stand-in for Forge's mod config: a spec and the TOML file it is kept in, read, corrected and saved again on each load. */
public final class ModConfig {
	private final ForgeConfigSpec spec;
	private final String fileName;

	public ModConfig(ForgeConfigSpec spec, String fileName) {
		this.spec = spec;
		this.fileName = fileName;
	}

	public ForgeConfigSpec getSpec() {
		return this.spec;
	}

	public void load(Path folder) {
		CommentedFileConfig data = CommentedFileConfig.builder(folder.resolve(this.fileName)).sync().preserveInsertionOrder().build();
		data.load();
		this.spec.correct(data);
		data.save();
		data.close();
	}

	public enum Type {
		COMMON,
		CLIENT,
		SERVER
	}
}
