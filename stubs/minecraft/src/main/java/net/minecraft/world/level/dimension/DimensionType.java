package net.minecraft.world.level.dimension;

/** Stand-in for Minecraft's dimension type: whether the dimension has a sky. */
public record DimensionType(boolean hasSkyLight) {
}
