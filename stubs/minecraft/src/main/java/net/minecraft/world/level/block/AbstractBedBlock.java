package net.minecraft.world.level.block;

/** Stand-in for Minecraft's bed block type: the bed a player lies down in. */
public class AbstractBedBlock {
}
