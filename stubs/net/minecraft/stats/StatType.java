// Stand-in for Minecraft's StatType: makes per-value statistics.
package net.minecraft.stats;

public class StatType<T> {
    /**
     * Returns a new Stat on every call, unlike Minecraft, which caches one Stat per value.
     */
    public Stat<T> m_12902_(T value) {
        return new Stat<>();
    }
}
