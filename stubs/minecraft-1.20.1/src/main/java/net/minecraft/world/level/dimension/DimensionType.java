package net.minecraft.world.level.dimension;

/** Stand-in for Minecraft 1.20.1's dimension type: whether the dimension is natural (beds work there). */
public record DimensionType(boolean f_223549_) {
}
