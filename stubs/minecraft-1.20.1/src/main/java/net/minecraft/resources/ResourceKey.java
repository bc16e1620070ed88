package net.minecraft.resources;

/** Stand-in for Minecraft 1.20.1's resource key: the location it names. */
public record ResourceKey(String m_135782_) {
}
