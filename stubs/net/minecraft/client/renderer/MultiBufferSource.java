// Stand-in for Minecraft's MultiBufferSource: hands out vertex consumers that draw nothing.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.VertexConsumer;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    class BufferSource implements MultiBufferSource {
        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return VertexConsumer.NONE;
        }

        /**
         * Flushes nothing, unlike Minecraft's.
         */
        public void m_109912_(RenderType type) {
        }
    }
}
