package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft 1.20.1's server player. */
public class ServerPlayer extends Player {
	public ServerPlayer(String name, ServerLevel level, boolean spectator) {
		super(name, level, spectator);
	}
}
