package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.dimension.DimensionType;

/** Stand-in for Minecraft 1.20.1's server level: its players, and its clocks advanced by one each tick. */
public class ServerLevel {
	private final ResourceKey dimension;
	private final DimensionType dimensionType;
	private final List<ServerPlayer> players = new ArrayList<>();
	private long gameTime;
	private long dayTime;

	public ServerLevel(String dimension, DimensionType dimensionType) {
		this.dimension = new ResourceKey(dimension);
		this.dimensionType = dimensionType;
	}

	public ResourceKey m_46472_() {
		return this.dimension;
	}

	public DimensionType m_6042_() {
		return this.dimensionType;
	}

	public List<ServerPlayer> m_6907_() {
		return this.players;
	}

	public long m_46467_() {
		return this.gameTime;
	}

	public long m_46468_() {
		return this.dayTime;
	}

	public void m_8615_(long dayTime) {
		this.dayTime = dayTime;
	}

	public void tick() {
		this.gameTime++;
		// Day time advances whatever the daylight game rule says, and each level keeps its own
		// clock, where vanilla's nether reads the overworld's time.
		this.dayTime++;
		List.copyOf(this.players).forEach(ServerPlayer::tick);
	}
}
