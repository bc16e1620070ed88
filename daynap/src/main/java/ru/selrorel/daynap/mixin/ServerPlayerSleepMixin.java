package ru.selrorel.daynap.mixin;

import com.mojang.datafixers.util.Either;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Unit;
import net.minecraft.world.attribute.BedRule;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.AbstractBedBlock;
import net.minecraft.world.level.block.state.BlockState;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.selrorel.daynap.DayNap;
import ru.selrorel.daynap.config.FabricDayNapConfig;
import ru.selrorel.daynap.logic.DayNapTimeManager;

@Mixin(ServerPlayer.class)
public abstract class ServerPlayerSleepMixin {
    @Inject(
            method = "startSleepInBed",
            at = @At("RETURN"),
            cancellable = true,
            require = 0
    )
    private void daynap$forceDaySleep(
            AbstractBedBlock bed,
            BlockState bedState,
            BedRule bedRule,
            BlockPos sleepingPos,
            CallbackInfoReturnable<Either<Player.BedSleepingProblem, Unit>> cir
    ) {
        if (!((Object) this instanceof ServerPlayer player)) {
            return;
        }

        Either<Player.BedSleepingProblem, Unit> result = cir.getReturnValue();
        DayNap.LOGGER.info("DayNap sleep hook: player={}, result={}, pos={}",
                player.getName().getString(), result, sleepingPos);

        if (result == null || result.right().isPresent()) {
            DayNap.LOGGER.info("DayNap sleep hook skipped: already successful or null result for {}",
                    player.getName().getString());
            return;
        }

        if (!(player.level() instanceof ServerLevel level)) {
            DayNap.LOGGER.info("DayNap sleep hook skipped: non-server level for {}", player.getName().getString());
            return;
        }

        long timeOfDay = DayNapTimeManager.getLevelClockTime(level) % 24000L;
        if (timeOfDay >= DayNapTimeManager.NIGHT_START || !FabricDayNapConfig.settings().enableDaySkip()) {
            DayNap.LOGGER.info("DayNap sleep hook skipped: timeOfDay={}, enableDaySkip={} for {}",
                    timeOfDay, FabricDayNapConfig.settings().enableDaySkip(), player.getName().getString());
            return;
        }

        boolean allowed = result.left().get() == Player.BedSleepingProblem.NOT_POSSIBLE_NOW
                && DayNapTimeManager.shouldAllowDaySleep(player, FabricDayNapConfig.settings());
        DayNap.LOGGER.info("DayNap sleep hook allow result: player={}, allowed={}, timeOfDay={}",
                player.getName().getString(), allowed, timeOfDay);
        if (!allowed) {
            return;
        }

        // Force sleep during day hours when the bed was refused only for the time of day.
        player.startSleeping(sleepingPos);

        daynap$updateSleepingPlayerList(player);
        DayNap.LOGGER.info("Forced day sleep for {}", player.getName().getString());
        cir.setReturnValue(Either.right(Unit.INSTANCE));
    }

    private static void daynap$updateSleepingPlayerList(ServerPlayer player) {
        try {
            player.level().getClass().getMethod("updateSleepingPlayerList").invoke(player.level());
        } catch (ReflectiveOperationException ignored) {
            // Ignored when the level has no such method.
        }
    }
}
