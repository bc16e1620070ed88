package ru.selrorel.daynap;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * Starts the stand-in server as a server owner does, in its own JVM and folder, and types its console lines:
 * a String[] is typed line by line, and a Callable runs once the server has answered every line before it.
 * The game version may be followed by more -D options. Returns all that the server printed.
 */
final class StandInServer {
	static final String FABRIC = "net.fabricmc.loader.impl.launch.knot.Knot";
	static final String NEOFORGE = "net.neoforged.fml.loading.FMLLoader";
	static final String FORGE = "net.minecraftforge.fml.loading.FMLLoader";

	private StandInServer() {
	}

	static Callable<Path> edit(Path file, String from, String to) {
		return () -> Files.writeString(file, Files.readString(file).replace(from, to));
	}

	static String[] ticks(int count) {
		return Collections.nCopies(count, "tick").toArray(new String[0]);
	}

	static String run(Path folder, String main, String gameVersion, Object... console) throws Exception {
		List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
			"-cp", System.getProperty("java.class.path")));
		command.addAll(List.of(("-Dfabric.gameVersion=" + gameVersion).split(" ")));
		command.add(main);
		Process process = new ProcessBuilder(command)
			.directory(folder.toFile()).redirectErrorStream(true).start();
		StringBuilder output = new StringBuilder();
		BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
		try (Writer in = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8)) {
			for (Object item : console) {
				if (item instanceof Callable<?> between) {
					in.write("time query daytime\n");
					in.flush();
					String line;
					do {
						line = out.readLine();
						output.append(line).append('\n');
					} while (line != null && !line.startsWith("The time is"));
					between.call();
				} else {
					in.write(String.join("\n", item instanceof String[] lines ? List.of(lines) : List.of((String) item)) + "\n");
				}
			}
		}
		out.lines().forEach(line -> output.append(line).append('\n'));
		process.waitFor(1, TimeUnit.MINUTES);
		return output.toString();
	}
}
