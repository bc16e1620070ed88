package net.fabricmc.loader.impl.launch.knot;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;

/**
 * Stand-in for Fabric Loader's Knot launcher: finds the mods through fabric.mod.json (on the class path and in
 * mods/*.jar), boots the real Mixin runtime with their mixin configs, loads the game and the mods child-first
 * through Mixin's transformer, calls their main entrypoints and starts the stand-in server's console.
 * With -Dfabric.withoutEntityEvents=true, Fabric API's entity events module is left out.
 */
public final class Knot extends URLClassLoader {
	private static final String[] CHILD_FIRST = {"net.minecraft.", "com.mojang.", "ru.selrorel.daynap.",
		"net.fabricmc.fabric.", "net.neoforged.neoforge.", "net.neoforged.fml.", "org.spongepowered.asm.synthetic."};

	static Knot loader;
	static IMixinTransformer transformer;

	private Knot(URL[] urls) {
		super(urls, Knot.class.getClassLoader());
	}

	public static void main(String[] args) throws Exception {
		File[] jars = new File("mods").listFiles((folder, name) -> name.endsWith(".jar"));
		List<URL> urls = new ArrayList<>();
		for (File jar : jars == null ? new File[0] : jars) {
			urls.add(jar.toURI().toURL());
		}
		loader = new Knot(urls.toArray(new URL[0]));
		MixinBootstrap.init();
		List<String> entrypoints = new ArrayList<>();
		for (URL url : Collections.list(loader.getResources("fabric.mod.json"))) {
			try (Reader reader = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
				JsonObject mod = JsonParser.parseReader(reader).getAsJsonObject();
				FabricLoader.getInstance().addMod(mod.get("id").getAsString(), mod.get("version").getAsString());
				// A mod without mixins or entrypoints.main, or with an entry written as an object,
				// fails here; Fabric Loader accepts those forms.
				mod.getAsJsonArray("mixins").forEach(config -> Mixins.addConfiguration(config.getAsString()));
				mod.getAsJsonObject("entrypoints").getAsJsonArray("main").forEach(entrypoint -> entrypoints.add(entrypoint.getAsString()));
			}
		}
		Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
		gotoPhase.setAccessible(true);
		gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
		for (String entrypoint : entrypoints) {
			((ModInitializer) loader.loadClass(entrypoint).getConstructor().newInstance()).onInitialize();
		}
		loader.loadClass("net.fabricmc.fabric.impl.FabricHooks").getMethod("startServer").invoke(null);
	}

	static byte[] rawBytes(String name) throws IOException {
		try (InputStream in = loader.getResourceAsStream(name.replace('.', '/') + ".class")) {
			return in == null ? null : in.readAllBytes();
		}
	}

	@Override
	protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
		if (Arrays.stream(CHILD_FIRST).noneMatch(name::startsWith)) {
			return super.loadClass(name, resolve);
		}
		if (name.startsWith("net.fabricmc.fabric.api.entity.") && Boolean.getBoolean("fabric.withoutEntityEvents")) {
			throw new ClassNotFoundException(name);
		}
		synchronized (getClassLoadingLock(name)) {
			Class<?> loaded = findLoadedClass(name);
			if (loaded == null) {
				try {
					byte[] bytes = transformer.transformClassBytes(name, name, rawBytes(name));
					if (bytes == null) {
						throw new ClassNotFoundException(name);
					}
					loaded = defineClass(name, bytes, 0, bytes.length);
				} catch (IOException e) {
					throw new ClassNotFoundException(name, e);
				}
			}
			return loaded;
		}
	}
}
