// Stand-in for Minecraft's BedPart: the head or foot of a bed.
package net.minecraft.world.level.block.state.properties;

public enum BedPart { HEAD, FOOT }
