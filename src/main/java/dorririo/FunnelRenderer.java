/*
 * Client renderer for funnels, registered on the mod event bus for the client dist only. It draws
 * the single stored jar as an item above the funnel, reading the slot that FunnelEntity keeps in
 * step through changed(). Empty slots draw nothing, and the item uses ItemDisplayContext.NONE.
 */
package dorririo;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FunnelRenderer implements BlockEntityRenderer<FunnelEntity> {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Tinkerer.FUNNEL_ENTITY.get(), context -> new FunnelRenderer());
    }

    @Override
    public void m_6922_(FunnelEntity entity, float partial, PoseStack pose, MultiBufferSource buffers, int light,
                        int overlay) {
        ItemStack stack = entity.inventory.getStackInSlot(0);
        if (stack.m_41619_()) {
            return;
        }
        pose.m_85836_();
        // The offset in block units centres the item horizontally and lifts it 10 of 16 units,
        // above the 2-unit base plate.
        pose.m_85837_(0.5D, 0.625D, 0.5D);
        Minecraft.m_91087_().m_91291_().m_269128_(stack, ItemDisplayContext.NONE, light, overlay, pose, buffers,
                entity.m_58904_(), 0);
        pose.m_85849_();
    }
}
