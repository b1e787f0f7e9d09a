// Stand-in for Minecraft's FeatureConfiguration: marker for a feature's configuration type.
package net.minecraft.world.level.levelgen.feature.configurations;

public interface FeatureConfiguration {
}
