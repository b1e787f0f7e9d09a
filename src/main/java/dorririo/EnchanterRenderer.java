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
  public void render(EnchanterEntity entity, float partial, PoseStack pose, MultiBufferSource buffers, int light,
                     int overlay) {
    for (int slot = 0; slot < 2; slot++) {
      var item = entity.items.getStackInSlot(slot);
      if (item.isEmpty()) {
        continue;
      }
      pose.pushPose();
      pose.translate(slot == 0 ? 0.6 : 0.3, 0.79 + (slot == 1
              ? 0.03 * Math.cos((entity.getLevel().getGameTime() + partial) / 20.0F) : 0), slot == 0 ? 0.45 : 0.7);
      pose.mulPose(Axis.XP.rotationDegrees(90));
      pose.mulPose(Axis.ZP.rotationDegrees(slot == 0 ? 30 : -70));
      float scale = slot == 0 ? 0.7F : 0.5F;
      pose.scale(scale, scale, scale);
      Minecraft.getInstance().getItemRenderer().renderStatic(item, ItemDisplayContext.FIXED, light, overlay,
              pose, buffers, entity.getLevel(), 0);
      pose.popPose();
    }
  }
}
