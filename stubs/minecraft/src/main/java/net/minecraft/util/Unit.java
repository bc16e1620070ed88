package net.minecraft.util;

/** Stand-in for Minecraft's unit value. */
public enum Unit {
	INSTANCE
}
