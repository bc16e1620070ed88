package net.minecraft.commands;

import java.util.stream.Collectors;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Stand-in for Minecraft's command dispatcher: the console's commands
 * join NAME [nether|spectator], leave NAME, sleep NAME, wake NAME, tick [N], time set|add N, time query daytime, reload.
 */
public final class Commands {
	private final MinecraftServer server;

	public Commands(MinecraftServer server) {
		this.server = server;
	}

	/**
	 * Splits on spaces with no Brigadier parsing, and a leading slash is not stripped as the real
	 * method does.
	 */
	public void performPrefixedCommand(CommandSourceStack source, String command) {
		String[] args = command.trim().split("\\s+");
		String arg = args.length > 1 ? args[1] : "";
		String last = args[args.length - 1];
		ServerLevel overworld = this.server.getAllLevels().get(0);
		switch (args[0]) {
			case "join" -> {
				ServerLevel level = this.server.getAllLevels().get(last.equals("nether") ? 1 : 0);
				level.players().add(new ServerPlayer(arg, level, last.equals("spectator")));
				source.sendSuccess(arg + " joined the game");
			}
			case "leave" -> this.server.getAllLevels().forEach(level -> level.players().removeIf(player -> name(player).equals(arg)));
			case "sleep" -> {
				Either<Player.BedSleepingProblem, Unit> result = player(arg).startSleepInBed(new AbstractBedBlock(), new BlockState(), new BedRule(), new BlockPos(0, 64, 0));
				source.sendSuccess(result.right().isPresent() ? arg + " is sleeping" : arg + " cannot sleep: " + result.left().orElseThrow());
			}
			case "wake" -> player(arg).stopSleepInBed(true, true);
			case "tick" -> {
				for (int i = args.length > 1 ? Integer.parseInt(arg) : 1; i > 0; i--) {
					this.server.tickServer();
				}
				source.sendSuccess("Day time " + overworld.getDayTime() + ", sleeping: " + overworld.players().stream()
					.filter(Player::isSleeping).map(Commands::name).collect(Collectors.joining(", ", "[", "]")));
			}
			case "time" -> {
				if (arg.equals("query")) {
					source.sendSuccess("The time is " + overworld.getDayTime() % 24000L);
					return;
				}
				long time = Long.parseLong(last) + (arg.equals("add") ? overworld.getDayTime() : 0L);
				this.server.getAllLevels().forEach(level -> level.setDayTime(time));
				source.sendSuccess("Set the time to " + time);
			}
			// Reloads mod configs, where vanilla's reload command reloads data packs instead.
			case "reload" -> {
				this.server.hooks().reloadConfigs();
				source.sendSuccess("Reloaded the configs");
			}
			default -> source.sendSuccess("Unknown command: " + command);
		}
	}

	private ServerPlayer player(String name) {
		return this.server.getAllLevels().stream().flatMap(level -> level.players().stream())
			.filter(player -> name(player).equals(name)).findFirst()
			.orElseThrow(() -> new IllegalArgumentException("No player " + name));
	}

	private static String name(Player player) {
		return player.getName().getString();
	}
}
