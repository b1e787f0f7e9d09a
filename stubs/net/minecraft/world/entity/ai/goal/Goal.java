// Stand-in for Minecraft's Goal: one AI behaviour of a mob (mob AI does not run here).
package net.minecraft.world.entity.ai.goal;

/**
 * Empty here; Minecraft's Goal declares canUse, start, tick and stop.
 */
public abstract class Goal {
}
