/*
 * Each tick advances both clocks by one and ticks a copy of the player list, so a player's tick
 * may change the list.
 */
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

/** Stand-in for Minecraft's server level: its players, and its clocks advanced by one each tick. */
public class ServerLevel extends Level {
	private final String dimension;
	private final DimensionType dimensionType;
	private final List<ServerPlayer> players = new ArrayList<>();

	public ServerLevel(MinecraftServer server, String dimension, DimensionType dimensionType) {
		super(server);
		this.dimension = dimension;
		this.dimensionType = dimensionType;
	}

	public String dimension() {
		return this.dimension;
	}

	public DimensionType dimensionType() {
		return this.dimensionType;
	}

	public List<ServerPlayer> players() {
		return this.players;
	}

	public void setDayTime(long dayTime) {
		this.dayTime = dayTime;
	}

	public void tick() {
		this.gameTime++;
		this.dayTime++;
		List.copyOf(this.players).forEach(ServerPlayer::tick);
	}
}
