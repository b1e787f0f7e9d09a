/*
 * Holds numeric crop-trait rules: bounds derived from water and air clamped to 0..50, trimming an
 * aspect map to a budget, and an aspect's texture index.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.IntUnaryOperator;

public final class CropTraits {
    public static final List<String> PRIMALS = List.of(
            "aer", "ignis", "aqua", "terra", "ordo", "perditio");

    private CropTraits() {}
    public static int growthBound(int water) {
        int bounded = Math.max(0, Math.min(50, water));
        // Example: water 10 gives (2510 - 100) * 6 = 14460; water 50 or more gives 60.
        return (2510 - bounded * bounded) * 6;
    }
    public static int exchangeBound(int air) {
        int bounded = Math.max(0, Math.min(50, air));
        int fertility = 2550 - bounded * bounded;
        return fertility * 10;
    }
    // Drops non-positive entries, caps each value, then removes random single points until the sum fits.
    public static void cap(Map<String, Integer> values, int maximum, IntUnaryOperator random) {
        values.entrySet().removeIf(e -> e.getValue() == null || e.getValue() <= 0);
        values.replaceAll((key, value) -> Math.min(maximum, value));
        int total = values.values().stream().mapToInt(Integer::intValue).sum();
        // The post-decrement removes exactly total - maximum points: {a=3, b=2} with maximum 4
        // loses one random point. random must return 0 to size - 1.
        while (total-- > maximum) {
            ArrayList<String> keys = new ArrayList<>(values.keySet());
            String key = keys.get(random.applyAsInt(keys.size()));
            int amount = values.get(key) - 1;
            if (amount == 0) values.remove(key);
            else values.put(key, amount);
        }
    }

    /**
     * Primals map to 0..5 in list order; any other aspect gets 6.
     */
    public static int texture(String aspect) { int index = PRIMALS.indexOf(aspect); return index < 0 ? 6 : index; }
}
