// Stand-in for Minecraft's Biome: an inert biome (no climate or mob spawning here).
package net.minecraft.world.level.biome;

public class Biome {
}
