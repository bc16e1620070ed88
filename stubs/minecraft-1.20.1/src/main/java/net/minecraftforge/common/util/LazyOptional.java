package net.minecraftforge.common.util;

/** Stand-in for Forge's lazy optional: a capability's instance, if attached. */
public final class LazyOptional<T> {
	private final T value;

	private LazyOptional(T value) {
		this.value = value;
	}

	public static <T> LazyOptional<T> of(T value) {
		return new LazyOptional<>(value);
	}

	public T orElse(T other) {
		return this.value != null ? this.value : other;
	}
}
