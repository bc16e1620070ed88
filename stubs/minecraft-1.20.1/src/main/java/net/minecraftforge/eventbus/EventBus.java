package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import net.jodah.typetools.TypeResolver;

import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

/**
 * Stand-in for Forge's event bus (not served): the @SubscribeEvent methods of a registered object and the
 * addListener consumers each receive, in order, the posted events of their parameter's type.
 */
public final class EventBus implements IEventBus {
	private final List<Map.Entry<Class<?>, Consumer<Event>>> listeners = new CopyOnWriteArrayList<>();

	@Override
	public void register(Object target) {
		for (Method method : target.getClass().getMethods()) {
			if (method.isAnnotationPresent(SubscribeEvent.class)) {
				this.listeners.add(Map.entry(method.getParameterTypes()[0], event -> {
					try {
						method.invoke(target, event);
					} catch (IllegalAccessException | InvocationTargetException e) {
						throw new IllegalStateException("Listener " + method + " failed", e);
					}
				}));
			}
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	public <T extends Event> void addListener(Consumer<T> listener) {
		this.listeners.add(Map.entry(TypeResolver.resolveRawArgument(Consumer.class, listener.getClass()), (Consumer<Event>) listener));
	}

	@Override
	public void post(Event event) {
		// Listeners run in registration order with no priorities, and none is skipped for a
		// canceled event, unlike Forge's bus.
		for (Map.Entry<Class<?>, Consumer<Event>> listener : this.listeners) {
			if (listener.getKey().isInstance(event)) {
				listener.getValue().accept(event);
			}
		}
	}
}
