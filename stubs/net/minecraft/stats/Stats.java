// Stand-in for Minecraft's Stats: statistic types (statistics are not recorded).
package net.minecraft.stats;

import net.minecraft.world.item.Item;

public final class Stats {
    public static final StatType<Item> f_12982_ = new StatType<>();

    private Stats() {}
}
