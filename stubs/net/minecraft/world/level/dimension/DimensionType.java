// Stand-in for Minecraft's DimensionType: a dimension's skylight, natural flag and vertical range.
package net.minecraft.world.level.dimension;

public record DimensionType(boolean f_63858_, boolean f_223549_, int minY, int height) {
    public static final DimensionType OVERWORLD = new DimensionType(true, true, -64, 384);
    public static final DimensionType NETHER = new DimensionType(false, false, 0, 256);
    public static final DimensionType END = new DimensionType(false, false, 0, 256);
}
