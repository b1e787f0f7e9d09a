// Stand-in for Minecraft's BlockEntityRenderers: the renderer providers registered per block entity type.
package net.minecraft.client.renderer.blockentity;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;

public class BlockEntityRenderers {
    private static final Map<BlockEntityType<?>, BlockEntityRendererProvider<?>> PROVIDERS = new LinkedHashMap<>();

    public static <T extends BlockEntity> void m_173590_(BlockEntityType<? extends T> type,
                                                         BlockEntityRendererProvider<T> provider) {
        PROVIDERS.put(type, provider);
    }

    @SuppressWarnings("unchecked")
    public static <T extends BlockEntity> BlockEntityRenderer<T> create(BlockEntityType<? extends T> type) {
        var provider = (BlockEntityRendererProvider<T>) PROVIDERS.get(type);
        // The context passed carries nothing, unlike Minecraft's, which supplies renderers and
        // models.
        return provider == null ? null : provider.m_173570_(new BlockEntityRendererProvider.Context());
    }
}
