// Stand-in for Minecraft's GuiGraphics: keeps a real pose stack; every drawing call draws nothing.
package net.minecraft.client.gui;

import java.util.List;
import java.util.Optional;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    /**
     * Only the pose stack is real, while every drawing call below draws nothing and m_280246_
     * changes no colour.
     */
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource buffers) {
    }

    public PoseStack m_280168_() {
        return pose;
    }

    public void m_280246_(float red, float green, float blue, float alpha) {
    }

    public int m_280614_(Font font, Component text, int x, int y, int color, boolean shadow) {
        return x + font.m_92852_(text);
    }

    public int m_280056_(Font font, String text, int x, int y, int color, boolean shadow) {
        return x + font.width(text);
    }

    public int m_280488_(Font font, String text, int x, int y, int color) {
        return x + font.width(text);
    }

    public void m_280653_(Font font, Component text, int x, int y, int color) {
    }

    public void m_280554_(Font font, FormattedText text, int x, int y, int width, int color) {
    }

    public void m_280480_(ItemStack stack, int x, int y) {
    }

    public void m_280509_(int x1, int y1, int x2, int y2, int color) {
    }

    public void m_280163_(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                          int textureWidth, int textureHeight) {
    }

    public void m_280677_(Font font, List<Component> lines, Optional<TooltipComponent> image, int x, int y) {
    }

    public void m_280666_(Font font, List<Component> lines, int x, int y) {
    }
}
