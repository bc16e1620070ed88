package ru.selrorel.daynap;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Starts the stand-in server as a server owner does, in its own JVM and folder, feeds it console lines and returns all it printed. */
final class StandInServer {
	static final String FABRIC = "net.fabricmc.loader.impl.launch.knot.Knot";
	static final String NEOFORGE = "net.neoforged.fml.loading.FMLLoader";

	private StandInServer() {
	}

	static String run(Path folder, String main, String gameVersion, String... console) throws IOException, InterruptedException {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path"), "-Dfabric.gameVersion=" + gameVersion, main));
		Process process = new ProcessBuilder(command).directory(folder.toFile()).redirectErrorStream(true).start();
		try (OutputStream in = process.getOutputStream()) {
			in.write((String.join("\n", console) + "\n").getBytes(StandardCharsets.UTF_8));
		}
		String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor(1, TimeUnit.MINUTES);
		return output;
	}
}
