package net.neoforged.fml.loading;

import java.io.File;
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
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.event.EventHooks;

/**
 * Stand-in for NeoForge's FML server launch: finds the mods that carry META-INF/neoforge.mods.toml (on the class
 * path and in mods/*.jar), constructs each @Mod class with a new mod event bus and its container, then starts
 * the stand-in server's console.
 */
public final class FMLLoader {
	public static void main(String[] args) throws Exception {
		File[] jars = new File("mods").listFiles((folder, name) -> name.endsWith(".jar"));
		List<URL> urls = new ArrayList<>();
		for (File jar : jars == null ? new File[0] : jars) {
			urls.add(jar.toURI().toURL());
		}
		ClassLoader loader = new URLClassLoader(urls.toArray(new URL[0]), FMLLoader.class.getClassLoader());
		List<ModContainer> mods = new ArrayList<>();
		for (URL url : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
			URI uri = url.toURI();
			Path root = uri.getScheme().equals("jar")
				? FileSystems.newFileSystem(uri, Map.of()).getPath("/")
				: Path.of(uri).getParent().getParent();
			try (Stream<Path> files = Files.walk(root)) {
				for (Path file : files.filter(path -> path.toString().endsWith(".class")).toList()) {
					String name = root.relativize(file).toString().replace('/', '.').replaceAll("\\.class$", "");
					Class<?> type = new String(Files.readAllBytes(file), "ISO-8859-1").contains("Lnet/neoforged/fml/common/Mod;")
						? Class.forName(name, false, loader) : null;
					if (type != null && type.isAnnotationPresent(Mod.class)) {
						IEventBus modBus = BusBuilder.builder().build();
						ModContainer container = new ModContainer(type.getAnnotation(Mod.class).value(), modBus);
						mods.add(container);
						// Only a constructor taking exactly an event bus and a container is found,
						// where NeoForge also accepts other parameter sets, including none.
						type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
					}
				}
			}
		}
		new MinecraftServer(new EventHooks(mods)).runConsole();
	}
}
