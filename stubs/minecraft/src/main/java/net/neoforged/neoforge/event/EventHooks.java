/*
 * Loads each registered config into world/serverconfig in mod order. It posts Loading at start and
 * Reloading on reload, each right after that file is corrected and saved. The sleep and tick hooks
 * post NeoForge events and return what the listeners left in them.
 */
package net.neoforged.neoforge.event;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.CanContinueSleepingEvent;
import net.neoforged.neoforge.event.entity.player.CanPlayerSleepEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Stand-in for NeoForge's patches into the game: loads the server configs from world/serverconfig when the
 * server starts (and again on reload) and fires the config, sleep and tick events where NeoForge does.
 */
public final class EventHooks implements MinecraftServer.LoaderHooks {
	private final List<ModContainer> mods;

	public EventHooks(List<ModContainer> mods) {
		this.mods = mods;
	}

	@Override
	public void serverStarting(MinecraftServer server) {
		loadConfigs(ModConfigEvent.Loading::new);
	}

	@Override
	public void reloadConfigs() {
		loadConfigs(ModConfigEvent.Reloading::new);
	}

	private void loadConfigs(Function<ModConfig, ModConfigEvent> event) {
		try {
			Path folder = Files.createDirectories(Path.of("world", "serverconfig"));
			for (ModContainer mod : this.mods) {
				for (ModConfig config : mod.getConfigs()) {
					config.load(folder);
					mod.getEventBus().post(event.apply(config));
				}
			}
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public Player.BedSleepingProblem canPlayerSleep(ServerPlayer player, BlockPos pos, Player.BedSleepingProblem problem) {
		return NeoForge.EVENT_BUS.post(new CanPlayerSleepEvent(player, problem)).getProblem();
	}

	@Override
	public boolean canContinueSleeping(Player player, Player.BedSleepingProblem problem) {
		return NeoForge.EVENT_BUS.post(new CanContinueSleepingEvent(player, problem)).mayContinueSleeping();
	}

	@Override
	public void endTick(MinecraftServer server) {
		NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
	}
}
