/*
 * Draws the enchanter's two stored items above the block. The renderer is registered on the client
 * mod event bus for the enchanter block entity type. Each non-empty slot gets its own fixed
 * offset, rotation and scale, and slot 1 also bobs over time.
 */
package dorririo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.world.item.ItemDisplayContext;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class EnchanterRenderer implements BlockEntityRenderer<EnchanterEntity> {
  @SubscribeEvent
  public static void register(EntityRenderersEvent.RegisterRenderers event) {
    event.registerBlockEntityRenderer(Tinkerer.ENCHANTER_ENTITY.get(), context -> new EnchanterRenderer());
  }

  @Override
  public void m_6922_(EnchanterEntity entity, float partial, PoseStack pose, MultiBufferSource buffers, int light,
                     int overlay) {
    for (int slot = 0; slot < 2; slot++) {
      var item = entity.items.getStackInSlot(slot);
      if (item.m_41619_()) {
        continue;
      }
      // The m_85836_ and m_85849_ pair around each slot keeps one item's transforms from carrying
      // over to the next.
      pose.m_85836_();
      // Slot 1's height is 0.79 + 0.03 · cos((m_46467_() + partial) / 20), so it moves between
      // 0.76 and 0.82. Adding partial keeps the motion smooth between ticks.
      pose.m_85837_(slot == 0 ? 0.6 : 0.3, 0.79 + (slot == 1
              ? 0.03 * Math.cos((entity.m_58904_().m_46467_() + partial) / 20.0F) : 0), slot == 0 ? 0.45 : 0.7);
      pose.m_252781_(Axis.XP.m_252977_(90));
      pose.m_252781_(Axis.ZP.m_252977_(slot == 0 ? 30 : -70));
      // Slot 0 is drawn larger (0.7) than slot 1 (0.5).
      float scale = slot == 0 ? 0.7F : 0.5F;
      pose.m_85841_(scale, scale, scale);
      Minecraft.m_91087_().m_91291_().m_269128_(item, ItemDisplayContext.FIXED, light, overlay,
              pose, buffers, entity.m_58904_(), 0);
      pose.m_85849_();
    }
  }
}
