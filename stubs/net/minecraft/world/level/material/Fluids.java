// Stand-in for Minecraft's Fluids: the empty, water and lava fluids.
package net.minecraft.world.level.material;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Blocks;

public final class Fluids {
    /**
     * Unlike Minecraft, which registers fluids in BuiltInRegistries.FLUID, this stub creates its
     * own fluid registry.
     */
    public static final Registry<Fluid> REGISTRY = BuiltInRegistries.registry(ResourceKey.m_135788_(new ResourceLocation("fluid")));
    public static final Fluid f_76191_ = Registry.register(REGISTRY, "minecraft:empty", new Fluid(() -> Blocks.f_50016_.m_49966_()));
    public static final Fluid f_76193_ = Registry.register(REGISTRY, "minecraft:water", new Fluid(() -> Blocks.f_49990_.m_49966_()));
    public static final Fluid f_76195_ = Registry.register(REGISTRY, "minecraft:lava", new Fluid(() -> Blocks.f_49991_.m_49966_()));

    private Fluids() {}
}
