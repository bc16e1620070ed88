package net.fabricmc.fabric.api.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Stand-in for Fabric API's event: the listeners registered to it, in order. */
public final class Event<T> {
	private final List<T> listeners = new CopyOnWriteArrayList<>();

	public void register(T listener) {
		this.listeners.add(listener);
	}

	public List<T> listeners() {
		return this.listeners;
	}
}
