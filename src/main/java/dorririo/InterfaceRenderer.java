/*
 * Registers a client-only renderer for interface block entities on the mod event bus, then draws
 * each entity's camouflage block state through the client's block renderer. The draw is skipped
 * when there is no camouflage or the state fails the checks below.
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

/**
 * Draws the camouflage block state in place of the interface.
 */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD,
    value = Dist.CLIENT)
public final class InterfaceRenderer implements BlockEntityRenderer<InterfaceEntity> {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        // The factory ignores the context and returns a new stateless renderer.
        event.registerBlockEntityRenderer(Tinkerer.INTERFACE_ENTITY.get(),
            context -> new InterfaceRenderer());
    }

    @Override
    public void m_6922_(InterfaceEntity entity, float partialTick, PoseStack pose,
            MultiBufferSource buffers, int light, int overlay) {
        // Air and interface blocks are never drawn as camouflage.
        var state = entity.camouflage();
        // The null test must come first so neither state call runs on null.
        if (state == null || state.m_60795_() || state.m_60734_() instanceof InterfaceBlock) return;
        // Pose, light and overlay are passed through unchanged.
        Minecraft.m_91087_().m_91289_()
            .m_110912_(state, pose, buffers, light, overlay);
    }
}
