package net.minecraftforge.event.entity.player;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.eventbus.api.Event;

/** Stand-in for Forge's sleeping time check: ALLOW lets the player sleep at any time, DENY never, DEFAULT at night. */
public class SleepingTimeCheckEvent extends Event {
	private final Player player;

	public SleepingTimeCheckEvent(Player player) {
		this.player = player;
	}

	public Player getEntity() {
		return this.player;
	}
}
