// Stand-in for Minecraft's Feature: a world generation feature decoded from JSON with its configuration codec.
package net.minecraft.world.level.levelgen.feature;

import com.mojang.serialization.Codec;

import net.minecraft.world.level.levelgen.feature.configurations.FeatureConfiguration;

public abstract class Feature<FC extends FeatureConfiguration> {
    private final Codec<FC> codec;

    public Feature(Codec<FC> codec) { this.codec = codec; }

    public Codec<FC> codec() { return codec; }

    public abstract boolean m_142674_(FeaturePlaceContext<FC> context);
}
