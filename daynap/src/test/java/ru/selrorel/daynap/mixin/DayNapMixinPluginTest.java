package ru.selrorel.daynap.mixin;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class DayNapMixinPluginTest {
	private static String decisions(String gameVersion) {
		System.setProperty("fabric.gameVersion", gameVersion);
		DayNapMixinPlugin plugin = new DayNapMixinPlugin();
		return plugin.shouldApplyMixin("net.minecraft.world.entity.player.Player", "ru.selrorel.daynap.mixin.PlayerSleepTickMixin")
			+ " " + plugin.shouldApplyMixin("net.minecraft.server.level.ServerPlayer", "ru.selrorel.daynap.mixin.ServerPlayerSleepMixin");
	}

	@Test
	void versionGateAppliesTickMixinFrom120AndBothFrom12111() {
		assertEquals("true false", decisions("1.20.1"));
		assertEquals("false false", decisions("1.21.10"));
		assertEquals("true true", decisions("1.21.11"));
		assertEquals("true true", decisions("26.1"));
		assertEquals("false false", decisions("1.19.4"));
		System.clearProperty("fabric.gameVersion");
	}
}
