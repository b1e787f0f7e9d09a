// Stand-in for EnderStorage's storage manager: one shared storage per frequency and storage type.
package codechicken.enderstorage.manager;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import codechicken.enderstorage.api.Frequency;

public final class EnderStorageManager {
    private static final EnderStorageManager SERVER = new EnderStorageManager();
    private static final EnderStorageManager CLIENT = new EnderStorageManager();
    /**
     * Storages live only in these maps and are never saved, unlike EnderStorage's, which persist
     * with the world.
     */
    private final Map<StorageType<?>, Map<Frequency, Object>> storages = new HashMap<>();

    public static final class StorageType<T> {
        private final Supplier<T> factory;

        public StorageType(Supplier<T> factory) {
            this.factory = factory;
        }
    }

    public static EnderStorageManager instance(boolean client) {
        return client ? CLIENT : SERVER;
    }

    @SuppressWarnings("unchecked")
    public <T> T getStorage(Frequency frequency, StorageType<T> type) {
        return (T) storages.computeIfAbsent(type, ignored -> new HashMap<>())
                .computeIfAbsent(frequency.copy(), ignored -> type.factory.get());
    }
}
