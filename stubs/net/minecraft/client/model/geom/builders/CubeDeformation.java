// Stand-in for Minecraft's CubeDeformation: the grow amount of a model's cubes.
package net.minecraft.client.model.geom.builders;

public record CubeDeformation(float grow) {
}
