package net.neoforged.neoforge.event.entity.player;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's event fired when a player lies down: the problem that keeps the player out of bed, if any. */
public class CanPlayerSleepEvent extends Event {
	private final ServerPlayer player;
	private Player.BedSleepingProblem problem;

	public CanPlayerSleepEvent(ServerPlayer player, Player.BedSleepingProblem problem) {
		this.player = player;
		this.problem = problem;
	}

	public ServerPlayer getEntity() {
		return this.player;
	}

	public Player.BedSleepingProblem getProblem() {
		return this.problem;
	}

	public void setProblem(Player.BedSleepingProblem problem) {
		this.problem = problem;
	}
}
