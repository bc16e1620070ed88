package net.neoforged.neoforge.event.entity.living;

import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.Event;

/** Stand-in for NeoForge's event fired each tick a player is in bed: whether the player stays asleep. */
public class CanContinueSleepingEvent extends Event {
	private final Player player;
	private boolean continueSleeping;

	public CanContinueSleepingEvent(Player player, Player.BedSleepingProblem problem) {
		this.player = player;
		this.continueSleeping = problem == null;
	}

	public Player getEntity() {
		return this.player;
	}

	public boolean mayContinueSleeping() {
		return this.continueSleeping;
	}

	public void setContinueSleeping(boolean continueSleeping) {
		this.continueSleeping = continueSleeping;
	}
}
