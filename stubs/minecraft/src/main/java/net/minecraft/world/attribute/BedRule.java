package net.minecraft.world.attribute;

import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's bed rule: beds work at night, day time 12542 to 23459. */
public final class BedRule {
	public boolean canSleep(Level level) {
		long timeOfDay = level.getDayTime() % 24000L;
		return timeOfDay >= 12542L && timeOfDay < 23460L;
	}
}
