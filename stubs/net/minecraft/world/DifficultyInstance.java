// Stand-in for Minecraft's DifficultyInstance: the local difficulty of a position (inert here).
package net.minecraft.world;

public class DifficultyInstance {
}
