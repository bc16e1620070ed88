package ru.selrorel.daynap.mixin;

import java.lang.reflect.Method;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

import ru.selrorel.daynap.DayNap;
import ru.selrorel.daynap.logic.DayNapTimeManager;

@Mixin(Player.class)
public abstract class PlayerSleepTickMixin {
    private static Method daynap$bedRuleCanSleepMethod;

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/Level;canSleepThroughNights()Z"),
            require = 0
    )
    private boolean daynap$allowContinueDaySleep(Level level) {
        if ((Object) this instanceof ServerPlayer player && DayNapTimeManager.shouldContinueDaySleep(player)) {
            DayNap.LOGGER.info("DayNap tick keep-sleep via Level.canSleepThroughNights for {}", player.getName().getString());
            return true;
        }

        long timeOfDay = DayNapTimeManager.getLevelClockTime(level) % 24000L;
        return timeOfDay >= DayNapTimeManager.NIGHT_START && timeOfDay < DayNapTimeManager.NIGHT_END;
    }

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/level/block/state/properties/BedRule;canSleep(Lnet/minecraft/world/level/Level;)Z"),
            require = 0
    )
    private boolean daynap$allowContinueDaySleepForBedRule(Object bedRule, Level level) {
        if ((Object) this instanceof ServerPlayer player && DayNapTimeManager.shouldContinueDaySleep(player)) {
            DayNap.LOGGER.info("DayNap tick keep-sleep via BedRule.canSleep for {}", player.getName().getString());
            return true;
        }

        return daynap$invokeBedRuleCanSleep(bedRule, level);
    }

    private static boolean daynap$invokeBedRuleCanSleep(Object bedRule, Level level) {
        try {
            if (daynap$bedRuleCanSleepMethod == null) {
                daynap$bedRuleCanSleepMethod = bedRule.getClass().getMethod("canSleep", Level.class);
            }
            return (boolean) daynap$bedRuleCanSleepMethod.invoke(bedRule, level);
        } catch (ReflectiveOperationException ignored) {
            return false;
        }
    }

    @Redirect(
            method = "tick",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/world/entity/player/Player;stopSleepInBed(ZZ)V"),
            require = 0
    )
    private void daynap$preventWake(Player player, boolean wakeImmediately, boolean updateLevelForSleepingPlayers) {
        if (player instanceof ServerPlayer serverPlayer && DayNapTimeManager.shouldContinueDaySleep(serverPlayer)) {
            DayNap.LOGGER.info("DayNap prevented wake for {}", serverPlayer.getName().getString());
            return;
        }

        player.stopSleepInBed(wakeImmediately, updateLevelForSleepingPlayers);
    }
}
