// Stand-in for Minecraft's LevelRenderer: its line-box helper draws nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.world.phys.AABB;

public class LevelRenderer {
    /**
     * Draws nothing, unlike Minecraft's.
     */
    public static void m_109646_(PoseStack pose, VertexConsumer lines, AABB box, float red, float green, float blue,
                                 float alpha) {
    }
}
