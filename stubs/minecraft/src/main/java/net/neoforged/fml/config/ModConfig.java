package net.neoforged.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

import net.neoforged.neoforge.common.ModConfigSpec;

/** Stand-in for FML's mod config: a spec and the TOML file it is kept in, read, corrected and saved again on each load. */
public final class ModConfig {
	private final ModConfigSpec spec;
	private final String fileName;

	public ModConfig(ModConfigSpec spec, String fileName) {
		this.spec = spec;
		this.fileName = fileName;
	}

	public ModConfigSpec getSpec() {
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
