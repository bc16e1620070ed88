package net.minecraft.world.effect;

/** Stand-in for Minecraft 1.20.1's mob effect. */
public class MobEffect {
	private final String name;

	public MobEffect(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return this.name;
	}
}
