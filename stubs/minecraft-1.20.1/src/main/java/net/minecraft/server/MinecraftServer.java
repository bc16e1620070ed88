package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.loading.FMLLoader;

import shrt.solutions.sleep_deprived.init.SleepDeprivedModMobEffects;
import shrt.solutions.sleep_deprived.network.SleepDeprivedModVariables;

/**
 * Stand-in for Minecraft 1.20.1's dedicated server as Forge patches it: an overworld and a nether, ticked only
 * when the console says so, with TickEvent.ServerTickEvent fired at the start and end of each tick. Console:
 * join NAME [nether|spectator], leave NAME, sleep NAME, wake NAME, tick [N], time set|add N, time query daytime,
 * reload, fatigue NAME [give] (Sleep Deprived's state of a player, or make it fatigued).
 */
public class MinecraftServer {
	/**
	 * Only an overworld and a nether are created, where a vanilla server also loads the end.
	 */
	private final List<ServerLevel> levels = List.of(
		new ServerLevel("minecraft:overworld", new DimensionType(true)),
		new ServerLevel("minecraft:the_nether", new DimensionType(false)));

	public Iterable<ServerLevel> m_129785_() {
		return this.levels;
	}

	/**
	 * Runs only when the tick command asks, while a real server calls it from its own loop about
	 * twenty times a second.
	 */
	public void tickServer() {
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START));
		this.levels.forEach(ServerLevel::tick);
		MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END));
	}

	public void runConsole() throws IOException {
		System.out.println("Done! Commands: join, leave, sleep, wake, tick, time, reload, fatigue");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			try {
				if (!line.isBlank()) {
					command(line.trim().split("\\s+"));
				}
			} catch (RuntimeException e) {
				System.out.println("Command failed: " + e.getMessage());
			}
		}
		System.out.println("Stopping server");
	}

	private void command(String[] args) {
		String arg = args.length > 1 ? args[1] : "";
		String last = args[args.length - 1];
		ServerLevel overworld = this.levels.get(0);
		switch (args[0]) {
			case "join" -> {
				ServerLevel level = this.levels.get(last.equals("nether") ? 1 : 0);
				level.m_6907_().add(new ServerPlayer(arg, level, last.equals("spectator")));
				System.out.println(arg + " joined the game");
			}
			case "leave" -> this.levels.forEach(level -> level.m_6907_().removeIf(player -> player.getScoreboardName().equals(arg)));
			case "sleep" -> {
				Player.BedSleepingProblem problem = player(arg).startSleepInBed();
				System.out.println(problem == null ? arg + " is sleeping" : arg + " cannot sleep: " + problem);
			}
			case "wake" -> player(arg).m_6145_(true, true);
			case "tick" -> {
				for (int i = args.length > 1 ? Integer.parseInt(arg) : 1; i > 0; i--) {
					tickServer();
				}
				System.out.println("Day time " + overworld.m_46468_() + ", sleeping: " + overworld.m_6907_().stream()
					.filter(Player::m_5803_).map(Player::getScoreboardName).collect(Collectors.joining(", ", "[", "]")));
			}
			case "time" -> {
				if (arg.equals("query")) {
					System.out.println("The time is " + overworld.m_46468_() % 24000L);
					return;
				}
				long time = Long.parseLong(last) + (arg.equals("add") ? overworld.m_46468_() : 0L);
				this.levels.forEach(level -> level.m_8615_(time));
				System.out.println("Set the time to " + time);
			}
			case "reload" -> {
				FMLLoader.loadConfigs(true);
				System.out.println("Reloaded the configs");
			}
			case "fatigue" -> {
				ServerPlayer player = player(arg);
				if (last.equals("give")) {
					SleepDeprivedModVariables.PlayerVariables variables = new SleepDeprivedModVariables.PlayerVariables();
					variables.ticksSinceLastSleep = 72000.0D;
					variables.fatigueStarted = true;
					variables.yawned_in_bed = true;
					player.attachCapability(SleepDeprivedModVariables.PLAYER_VARIABLES_CAPABILITY, variables);
					player.addEffect(SleepDeprivedModMobEffects.SLEEP_DEPRIVATION.get());
				}
				System.out.println(arg + ": " + player.getCapability(SleepDeprivedModVariables.PLAYER_VARIABLES_CAPABILITY, null)
					.orElse(new SleepDeprivedModVariables.PlayerVariables()) + ", sleep deprivation: " + player.hasEffect(SleepDeprivedModMobEffects.SLEEP_DEPRIVATION.get()));
			}
			default -> System.out.println("Unknown command: " + String.join(" ", args));
		}
	}

	private ServerPlayer player(String name) {
		return this.levels.stream().flatMap(level -> level.m_6907_().stream())
			.filter(player -> player.getScoreboardName().equals(name)).findFirst()
			.orElseThrow(() -> new IllegalArgumentException("No player " + name));
	}
}
