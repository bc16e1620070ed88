package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

/**
 * Stand-in for Fabric Loader: the config folder under the server's folder, and the loaded mods' versions.
 * The game is Minecraft 1.21.11 unless the fabric.gameVersion system property names another version.
 */
public final class FabricLoader {
	private static final FabricLoader INSTANCE = new FabricLoader();

	private final Map<String, String> modVersions = new HashMap<>();

	public static FabricLoader getInstance() {
		return INSTANCE;
	}

	public Path getConfigDir() {
		return Path.of("config").toAbsolutePath();
	}

	public Optional<ModContainer> getModContainer(String id) {
		String version = id.equals("minecraft") ? System.getProperty("fabric.gameVersion", "1.21.11") : this.modVersions.get(id);
		return Optional.ofNullable(version).map(friendly -> () -> () -> () -> friendly);
	}

	public void addMod(String id, String version) {
		this.modVersions.put(id, version);
	}
}
