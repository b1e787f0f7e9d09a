// Stand-in for Minecraft's SlabType: a slab's bottom half, top half, or both.
package net.minecraft.world.level.block.state.properties;

public enum SlabType { TOP, BOTTOM, DOUBLE }
