// Stand-in for Forge's IEventBus: register/unregister subscribers, add lambda listeners, post events.
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    void register(Object target);

    void unregister(Object target);

    boolean post(Event event);

    <T extends Event> void addListener(Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, Consumer<T> listener);

    <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener);

    <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericType, Consumer<T> listener);
}
