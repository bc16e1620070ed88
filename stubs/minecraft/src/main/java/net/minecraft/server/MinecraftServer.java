package net.minecraft.server;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.dimension.DimensionType;

/**
 * Stand-in for Minecraft's dedicated server: an overworld and a nether, ticked only when the console says so.
 * The mod loader in use hands in its hooks, which fire where that loader's own hooks do.
 */
public class MinecraftServer {
	private final LoaderHooks hooks;
	private final List<ServerLevel> levels;
	private final Commands commands = new Commands(this);

	public MinecraftServer(LoaderHooks hooks) {
		this.hooks = hooks;
		this.levels = List.of(
			new ServerLevel(this, "minecraft:overworld", new DimensionType(true)),
			new ServerLevel(this, "minecraft:the_nether", new DimensionType(false)));
	}

	public LoaderHooks hooks() {
		return this.hooks;
	}

	public List<ServerLevel> getAllLevels() {
		return this.levels;
	}

	public CommandSourceStack createCommandSourceStack() {
		return new CommandSourceStack(false);
	}

	public Commands getCommands() {
		return this.commands;
	}

	public void tickServer() {
		this.levels.forEach(ServerLevel::tick);
		this.hooks.endTick(this);
	}

	/** Starts the server and runs the commands read from standard input until it ends. */
	public void runConsole() throws IOException {
		this.hooks.serverStarting(this);
		System.out.println("Done! Commands: join, leave, sleep, wake, tick, time, reload");
		BufferedReader console = new BufferedReader(new InputStreamReader(System.in));
		for (String line = console.readLine(); line != null; line = console.readLine()) {
			try {
				if (!line.isBlank()) {
					this.commands.performPrefixedCommand(createCommandSourceStack(), line);
				}
			} catch (RuntimeException e) {
				System.out.println("Command failed: " + e.getMessage());
			}
		}
		System.out.println("Stopping server");
	}

	/** What a mod loader patches into the game: each method defaults to vanilla behaviour. */
	public interface LoaderHooks {
		default void serverStarting(MinecraftServer server) {
		}

		default void reloadConfigs() {
		}

		default boolean allowSleepTime(ServerPlayer player, BlockPos pos, boolean vanillaResult) {
			return vanillaResult;
		}

		default Player.BedSleepingProblem canPlayerSleep(ServerPlayer player, BlockPos pos, Player.BedSleepingProblem problem) {
			return problem;
		}

		default boolean canContinueSleeping(Player player, Player.BedSleepingProblem problem) {
			return problem == null;
		}

		default void endTick(MinecraftServer server) {
		}
	}
}
