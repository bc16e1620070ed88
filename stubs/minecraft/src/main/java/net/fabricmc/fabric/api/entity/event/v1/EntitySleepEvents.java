/*
 * Holds only the sleep-time event and its listener type.
 */
package net.fabricmc.fabric.api.entity.event.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Fabric API's sleep events. */
public final class EntitySleepEvents {
	public static final Event<AllowSleepTime> ALLOW_SLEEP_TIME = new Event<>();

	@FunctionalInterface
	public interface AllowSleepTime {
		InteractionResult allowSleepTime(Player player, BlockPos sleepingPos, boolean vanillaResult);
	}
}
