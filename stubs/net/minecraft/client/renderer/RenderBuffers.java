// Stand-in for Minecraft's RenderBuffers: one inert buffer source.
package net.minecraft.client.renderer;

public class RenderBuffers {
    private final MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();

    public MultiBufferSource.BufferSource m_110104_() {
        return buffers;
    }
}
