package net.minecraftforge.fml.loading;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * Stand-in for Forge's FML server launch: constructs the @Mod class of each mod that carries META-INF/mods.toml
 * (on the class path and in mods/*.jar), loads their server configs from world/serverconfig, firing the config
 * events on each mod's bus, and starts the stand-in server's console.
 */
public final class FMLLoader {
	private static final List<FMLJavaModLoadingContext> MODS = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		File[] jars = new File("mods").listFiles((folder, name) -> name.endsWith(".jar"));
		List<URL> urls = new ArrayList<>();
		for (File jar : jars == null ? new File[0] : jars) {
			urls.add(jar.toURI().toURL());
		}
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), FMLLoader.class.getClassLoader());
		for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
			URI uri = url.toURI();
			Path root = uri.getScheme().equals("jar")
				? FileSystems.newFileSystem(uri, Map.of()).getPath("/")
				: Path.of(uri).getParent().getParent();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
					String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
					Class<?> type = new String(Files.readAllBytes(file), "ISO-8859-1").contains("Lnet/minecraftforge/fml/common/Mod;")
						? Class.forName(name, false, loader) : null;
					if (type != null && type.isAnnotationPresent(Mod.class)) {
						FMLJavaModLoadingContext context = new FMLJavaModLoadingContext();
						ModLoadingContext.set(context);
						type.getConstructor().newInstance();
						MODS.add(context);
					}
				}
			}
		}
		MinecraftServer server = new MinecraftServer();
		ServerLifecycleHooks.handleServerAboutToStart(server);
		loadConfigs(false);
		server.runConsole();
	}

	/**
	 * Reloading happens only when the reload command calls this, where Forge watches the config
	 * files and fires the reloading event when one changes.
	 */
	public static void loadConfigs(boolean reload) {
		try {
			Path folder = Files.createDirectories(Path.of("world", "serverconfig"));
			for (FMLJavaModLoadingContext mod : MODS) {
				for (ModConfig config : mod.getConfigs()) {
					config.load(folder);
					mod.getModEventBus().post(reload ? new ModConfigEvent.Reloading(config) : new ModConfigEvent.Loading(config));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
