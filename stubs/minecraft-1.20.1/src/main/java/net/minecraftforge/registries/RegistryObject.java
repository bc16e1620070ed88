package net.minecraftforge.registries;

/** Stand-in for Forge's registry object: a registered game object. */
public final class RegistryObject<T> {
	private final T value;

	public RegistryObject(T value) {
		this.value = value;
	}

	/**
	 * Returns the value given at construction; Forge's get() looks the object up and throws when
	 * it is not registered.
	 */
	public T get() {
		return this.value;
	}
}
