// Stand-in for the thaumcraft.api research registry: per-key enablement suppliers (absent = enabled).
package thaumcraft.api.research;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.BooleanSupplier;

public final class ResearchCategories {
    private static final Map<String, BooleanSupplier> ENABLEMENT = new ConcurrentHashMap<>();

    public static void registerEnablement(String key, BooleanSupplier enabled) { ENABLEMENT.put(key, enabled); }

    public static boolean enabled(String key) {
        BooleanSupplier supplier = ENABLEMENT.get(key);
        return supplier == null || supplier.getAsBoolean();
    }

    private ResearchCategories() {}
}
