// Stand-in for Minecraft's RenderType: a named render layer, optionally bound to a texture; nothing is drawn.
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public final class RenderType {
    private static final RenderType LINES = new RenderType("lines", null);
    private static final RenderType QUADS = new RenderType("debug_quads", null);
    private final String name;
    private final ResourceLocation texture;

    private RenderType(String name, ResourceLocation texture) {
        this.name = name;
        this.texture = texture;
    }

    public static RenderType m_110473_(ResourceLocation texture) {
        // Builds a new object on each call, while Minecraft caches one per texture, so identity
        // checks differ.
        return new RenderType("entity_translucent", texture);
    }

    public static RenderType m_110504_() {
        return LINES;
    }

    public static RenderType m_269166_() {
        return QUADS;
    }

    @Override
    public String toString() {
        return texture == null ? name : name + "[" + texture + "]";
    }
}
