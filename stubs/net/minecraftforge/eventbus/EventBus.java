// Stand-in for Forge's EventBus implementation: annotation and lambda listeners, priorities, cancellation, generic filters.
package net.minecraftforge.eventbus;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.GenericEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;

public class EventBus implements IEventBus {
    private record Listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type, Class<?> generic,
                            Consumer<Event> call, long seq, Set<Class<?>> rejected) {}

    private volatile List<Listener> listeners = List.of();
    private final Map<Class<?>, List<Listener>> byType = new ConcurrentHashMap<>();
    private long seq;

    private synchronized void add(Listener listener) {
        List<Listener> next = new ArrayList<>(listeners);
        next.add(listener);
        next.sort(Comparator.comparing(Listener::priority).thenComparingLong(Listener::seq));
        listeners = List.copyOf(next);
        byType.clear();
    }

    private Listener listener(Object owner, EventPriority priority, boolean receiveCanceled, Class<?> type, Class<?> generic, Consumer<Event> call) {
        return new Listener(owner, priority, receiveCanceled, type, generic, call, seq++, ConcurrentHashMap.newKeySet());
    }

    @Override
    public void register(Object target) {
        if (listeners.stream().anyMatch(l -> l.owner == target)) return;
        boolean statics = target instanceof Class<?>;
        Class<?> owner = statics ? (Class<?>) target : target.getClass();
        List<Method> methods = new ArrayList<>();
        for (Class<?> c = owner; c != null && c != Object.class; c = c.getSuperclass()) methods.addAll(List.of(c.getDeclaredMethods()));
        Set<String> seen = new HashSet<>();
        for (Method method : methods) {
            SubscribeEvent sub = method.getAnnotation(SubscribeEvent.class);
            // Non-public annotated methods count here, and annotated methods without exactly one
            // parameter are skipped silently; Forge's bus scans only public methods and throws
            // IllegalArgumentException for a wrong parameter count.
            if (sub == null || Modifier.isStatic(method.getModifiers()) != statics || method.getParameterCount() != 1) continue;
            if (!seen.add(method.getName() + List.of(method.getParameterTypes()))) continue;
            Class<?> type = method.getParameterTypes()[0];
            if (!Event.class.isAssignableFrom(type)) throw new IllegalArgumentException("Not an event listener: " + method);
            Class<?> generic = null;
            Type param = method.getGenericParameterTypes()[0];
            if (GenericEvent.class.isAssignableFrom(type) && param instanceof ParameterizedType p) {
                Type arg = p.getActualTypeArguments()[0];
                if (arg instanceof ParameterizedType pa) arg = pa.getRawType();
                if (arg instanceof Class<?> cls) generic = cls;
            }
            method.setAccessible(true);
            Object receiver = statics ? null : target;
            add(listener(target, sub.priority(), sub.receiveCanceled(), type, generic, event -> {
                try {
                    method.invoke(receiver, event);
                } catch (InvocationTargetException e) {
                    throw sneaky(e.getCause());
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }));
        }
    }

    @SuppressWarnings("unchecked")
    private static <X extends Throwable> RuntimeException sneaky(Throwable t) throws X {
        throw (X) t;
    }

    @Override
    public synchronized void unregister(Object target) {
        List<Listener> next = new ArrayList<>(listeners);
        if (next.removeIf(l -> l.owner == target)) {
            listeners = List.copyOf(next);
            byType.clear();
        }
    }

    @Override
    public <T extends Event> void addListener(Consumer<T> listener) {
        addListener(EventPriority.NORMAL, listener);
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, Consumer<T> listener) {
        // No event type is resolved for a lambda here, so it is offered every posted event until
        // post catches the ClassCastException from its erased cast and rules that class out; Forge
        // works out the type when the listener is added.
        add(listener(listener, priority, false, null, null, cast(listener)));
    }

    @Override
    public <T extends Event> void addListener(EventPriority priority, boolean receiveCanceled, Class<T> type, Consumer<T> listener) {
        add(listener(listener, priority, receiveCanceled, type, null, cast(listener)));
    }

    @Override
    public <T extends GenericEvent<? extends F>, F> void addGenericListener(Class<F> genericType, Consumer<T> listener) {
        add(listener(listener, EventPriority.NORMAL, false, GenericEvent.class, genericType, cast(listener)));
    }

    @SuppressWarnings("unchecked")
    private static Consumer<Event> cast(Consumer<?> listener) {
        return (Consumer<Event>) listener;
    }

    @Override
    public boolean post(Event event) {
        List<Listener> matching = byType.computeIfAbsent(event.getClass(), cls -> listeners.stream()
                .filter(l -> (l.type == null || l.type.isAssignableFrom(cls)) && !l.rejected.contains(cls)).toList());
        for (Listener l : matching) {
            if (l.generic != null && (!(event instanceof GenericEvent<?> g) || g.getGenericType() != l.generic)) continue;
            if (event.isCanceled() && !l.receiveCanceled) continue;
            if (l.type != null && l.type != GenericEvent.class) {
                l.call.accept(event);
                continue;
            }
            try {
                l.call.accept(event);
            } catch (ClassCastException e) {
                StackTraceElement[] trace = e.getStackTrace();
                // Only a cast that fails in a lambda's generated class or in this bus counts as a
                // type mismatch; any other ClassCastException is rethrown.
                if (trace.length == 0 || !(trace[0].getClassName().equals(EventBus.class.getName()) || trace[0].getClassName().contains("$$Lambda"))) throw e;
                l.rejected.add(event.getClass());
                byType.remove(event.getClass());
            }
        }
        return event.isCancelable() && event.isCanceled();
    }
}
