/*
 * Runs the console server and hands its sleep-time and end-of-tick hooks to the registered Fabric
 * listeners.
 */
package net.fabricmc.fabric.impl;

import java.io.IOException;

import net.fabricmc.fabric.api.entity.event.v1.EntitySleepEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionResult;

/** Stand-in for Fabric API's own patches into the game: where it fires ALLOW_SLEEP_TIME and END_SERVER_TICK. */
public final class FabricHooks implements MinecraftServer.LoaderHooks {
	public static void startServer() throws IOException {
		new MinecraftServer(new FabricHooks()).runConsole();
	}

	@Override
	public boolean allowSleepTime(ServerPlayer player, BlockPos pos, boolean vanillaResult) {
		if (Boolean.getBoolean("fabric.withoutEntityEvents")) {
			return vanillaResult;
		}
		for (EntitySleepEvents.AllowSleepTime listener : EntitySleepEvents.ALLOW_SLEEP_TIME.listeners()) {
			InteractionResult result = listener.allowSleepTime(player, pos, vanillaResult);
			if (result != InteractionResult.PASS) {
				return result == InteractionResult.SUCCESS;
			}
		}
		return vanillaResult;
	}

	@Override
	public void endTick(MinecraftServer server) {
		ServerTickEvents.END_SERVER_TICK.listeners().forEach(listener -> listener.onEndTick(server));
	}
}
