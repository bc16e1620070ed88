package net.minecraft.server.level;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.Unit;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.state.BlockState;

/** Stand-in for Minecraft's server player: lying down in a bed, with the loader's sleep hooks. */
public class ServerPlayer extends Player {
	public ServerPlayer(String name, ServerLevel level, boolean spectator) {
		super(name, level, spectator);
	}

	public Either<BedSleepingProblem, Unit> startSleepInBed(AbstractBedBlock bed, BlockState bedState, BedRule bedRule, BlockPos sleepingPos) {
		MinecraftServer.LoaderHooks hooks = level().getServer().hooks();
		BedSleepingProblem problem = null;
		// Distance, obstruction and nearby monsters are never checked here, so no other problem
		// can come back, unlike vanilla.
		if (!((ServerLevel) level()).dimensionType().hasSkyLight()) {
			problem = BedSleepingProblem.NOT_POSSIBLE_HERE;
		} else if (!hooks.allowSleepTime(this, sleepingPos, bedRule.canSleep(level()))) {
			problem = BedSleepingProblem.NOT_POSSIBLE_NOW;
		}
		problem = hooks.canPlayerSleep(this, sleepingPos, problem);
		if (problem != null) {
			return Either.left(problem);
		}
		startSleeping(sleepingPos);
		return Either.right(Unit.INSTANCE);
	}
}
