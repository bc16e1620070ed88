package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's player: a name, a level, a bed, and the tick that wakes a sleeper when beds no longer work. */
public abstract class Player {
	private final Component name;
	private final Level level;
	private final boolean spectator;
	private BlockPos sleepingPos;

	protected Player(String name, Level level, boolean spectator) {
		this.name = Component.literal(name);
		this.level = level;
		this.spectator = spectator;
	}

	public Component getName() {
		return this.name;
	}

	public UUID getUUID() {
		// Derived from the bare name, where an offline-mode server hashes the name with an
		// OfflinePlayer: prefix.
		return UUID.nameUUIDFromBytes(this.name.getString().getBytes(StandardCharsets.UTF_8));
	}

	public Level level() {
		return this.level;
	}

	public boolean isSpectator() {
		return this.spectator;
	}

	public boolean isSleeping() {
		return this.sleepingPos != null;
	}

	public void startSleeping(BlockPos pos) {
		this.sleepingPos = pos;
	}

	public void stopSleepInBed(boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
		if (this.sleepingPos != null) {
			System.out.println(this.name.getString() + " woke up");
		}
		this.sleepingPos = null;
	}

	public void tick() {
		BedSleepingProblem problem = new BedRule().canSleep(this.level) ? null : BedSleepingProblem.NOT_POSSIBLE_NOW;
		if (isSleeping() && !this.level.getServer().hooks().canContinueSleeping(this, problem)) {
			stopSleepInBed(false, true);
		}
	}

	public enum BedSleepingProblem {
		NOT_POSSIBLE_HERE,
		NOT_POSSIBLE_NOW
	}
}
