/*
 * Client-side renderer for golem connector block entities, hooked up on the mod event bus when
 * block entity renderers are registered. When a connector is rendered, m_6922_ reads its cover
 * state. Unless that state is rejected, it passes the state to the client's block-rendering call
 * along with the current pose, buffers, light and overlay. The connector then appears as that
 * block.
 */
package dorririo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class GolemConnectorRenderer implements BlockEntityRenderer<GolemConnectorEntity>
{
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event)
    {
        // The factory ignores its context and builds a new renderer each time, which works because
        // the renderer keeps no fields.
        event.registerBlockEntityRenderer(Tinkerer.GOLEM_CONNECTOR_ENTITY.get(),
                context -> new GolemConnectorRenderer());
    }

    @Override
    public void m_6922_(GolemConnectorEntity entity, float partialTick, PoseStack pose,
                        MultiBufferSource buffers, int light, int overlay)
    {
        BlockState cover = entity.cover();
        // Returns early for a null cover, for states where m_60795_ or m_155947_ holds, and for
        // another connector block, so a connector is never drawn as the cover of a connector.
        if (cover == null || cover.m_60795_()
                || cover.m_60734_() instanceof GolemConnectorBlock || cover.m_155947_())
        {
            return;
        }

        // Draw the covering block's model over the device.
        Minecraft.m_91087_().m_91289_().m_110912_(cover, pose, buffers, light, overlay);
    }
}
