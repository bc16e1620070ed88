package net.minecraftforge.common.capabilities;

/** Stand-in for Forge's capability: the key under which a mod attaches its data to a player. */
public final class Capability<T> {
}
