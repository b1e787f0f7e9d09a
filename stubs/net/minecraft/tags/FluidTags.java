// Stand-in for Minecraft's FluidTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.material.Fluid;

public final class FluidTags {
    public static final TagKey<Fluid> f_13131_ = TagKey.of("fluid", new ResourceLocation("water"));
    public static final TagKey<Fluid> f_13132_ = TagKey.of("fluid", new ResourceLocation("lava"));
}
