// Stand-in for Minecraft's Stat: one statistic (statistics are not recorded).
package net.minecraft.stats;

public class Stat<T> {
    Stat() {
    }
}
