package net.minecraft.world.level;

import net.minecraft.server.MinecraftServer;

/** Stand-in for Minecraft's level: the game time and the day time. */
public abstract class Level {
	private final MinecraftServer server;
	protected long gameTime;
	protected long dayTime;

	protected Level(MinecraftServer server) {
		this.server = server;
	}

	public MinecraftServer getServer() {
		return this.server;
	}

	public long getGameTime() {
		return this.gameTime;
	}

	public long getDayTime() {
		return this.dayTime;
	}
}
