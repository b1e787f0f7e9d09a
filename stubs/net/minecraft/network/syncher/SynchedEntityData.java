// Stand-in for Minecraft's SynchedEntityData: an entity's tracked values, kept in memory (no client to sync).
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> NEXT_IDS = new HashMap<>();
    private final Map<EntityDataAccessor<?>, Object> values = new HashMap<>();

    public static synchronized <T> EntityDataAccessor<T> defineId(Class<?> owner) {
        // Ids count from 1 per class and ignore superclasses, while Minecraft continues from the
        // superclass's ids, starting at 0.
        int id = NEXT_IDS.merge(owner, 1, Integer::sum);
        return new EntityDataAccessor<>(id);
    }

    public <T> void m_135372_(EntityDataAccessor<T> key, T value) { values.put(key, value); }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> key) { return (T) values.get(key); }

    public <T> void m_135381_(EntityDataAccessor<T> key, T value) {
        if (!values.containsKey(key)) throw new IllegalArgumentException("Unknown data key " + key);
        values.put(key, value);
    }
}
