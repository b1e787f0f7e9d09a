/*
 * Client-side renderer that draws a platform's stored cover as a single block at the platform's
 * position. It is registered on the mod bus when block entity renderers are registered.
 */
package dorririo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class PlatformRenderer implements BlockEntityRenderer<PlatformEntity> {
    @SubscribeEvent public static void register(EntityRenderersEvent.RegisterRenderers event) { event.registerBlockEntityRenderer(Tinkerer.PLATFORM_ENTITY.get(), ctx -> new PlatformRenderer()); }
    @Override
    public void m_6922_(PlatformEntity entity, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        var cover = entity.cover();
        // The cover loaded from NBT is not checked on load, so air, platforms and block-entity
        // blocks are skipped here, mirroring the checks made when the cover is chosen.
        if (cover == null || cover.m_60795_() || cover.m_60734_() instanceof PlatformBlock || cover.m_155947_()) return;
        Minecraft.m_91087_().m_91289_().m_110912_(cover, pose, buffers, light, overlay);
    }
}
