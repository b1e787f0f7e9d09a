// Stand-in for Minecraft's BiomeTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.biome.Biome;

public final class BiomeTags {
    public static final TagKey<Biome> f_263839_ = TagKey.of("worldgen/biome", new ResourceLocation("increased_fire_burnout"));
}
