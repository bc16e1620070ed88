package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's event fired when a player uses a bed: a problem set here refuses the bed. */
public class PlayerSleepInBedEvent extends Event {
	private final Player player;
	private Player.BedSleepingProblem result;

	public PlayerSleepInBedEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return this.player;
	}

	public Player.BedSleepingProblem getResultStatus() {
		return this.result;
	}

	public void setResult(Player.BedSleepingProblem result) {
		this.result = result;
	}
}
