/*
 * Draws three stacked horizontal quads with a lightning texture above a magnet whose signal is
 * positive, blue while pulling and red otherwise. register attaches the renderer to MAGNET_ENTITY
 * on the client's mod event bus. m_6922_ then sizes, animates and colours the quads from the
 * entity on each call.
 */
package dorririo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class MagnetRenderer implements BlockEntityRenderer<MagnetEntity> {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Tinkerer.MAGNET_ENTITY.get(), context -> new MagnetRenderer());
    }

    @Override
    public void m_6922_(MagnetEntity entity, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        int power = entity.signal();
        // A zero or negative signal draws nothing.
        if (power <= 0) return;
        float ticks = entity.m_58904_().m_46467_() + partial;
        // Half the quad width grows with signal: power 15 gives (0.7 + 0.4) / 2 = 0.55, and power
        // 1 gives about 0.22.
        float half = (power / 15.0f * 0.7f + 0.4f) / 2.0f;
        // Picks one of 16 texture rows, each 1/16 high, advancing every two ticks; at ticks 40, 20
        // % 16 = 4 gives v = 0.25.
        float v = (int) (ticks / 2) % 16 / 16.0f;
        // The gap between layers swings between 0.1 and 0.28 as the cosine runs from -1 to 1.
        float spacing = (float) (0.1 + (Math.cos(ticks / 10.0f) + 1) * 0.09);
        VertexConsumer out = buffers.m_6299_(
                RenderType.m_110473_(ResourceLocation.parse("thaumcraft:textures/item/lightningring.png")));
        float red = entity.pulling() ? 0 : 1;
        float blue = entity.pulling() ? 1 : 0;
        pose.m_85836_();
        // Centres the quads over the block, 0.9 up.
        pose.m_85837_(0.5, 0.9, 0.5);
        for (int i = 0; i < 3; i++) {
            for (int side = 0; side < 2; side++) {
                // The second pass reverses the winding and flips the normal so each layer is seen
                // from both above and below.
                int[] order = side == 0 ? new int[]{0, 1, 2, 3} : new int[]{3, 2, 1, 0};
                float[][] points = {
                        {-half, -half, 0, v},
                        {-half, half, 0, v + 0.0625f},
                        {half, half, 1, v + 0.0625f},
                        {half, -half, 1, v}
                };
                for (int index : order) {
                    float[] p = points[index];
                    // Each layer i sits i * spacing higher, and the quad lies flat in x and z.
                    out.m_252986_(pose.m_85850_().m_252922_(), p[0], i * spacing, p[1])
                            .m_85950_(red, 0, blue, 0.9f)
                            .m_7421_(p[2], p[3])
                            .m_86008_(overlay)
                            .m_85969_(15728880)
                            .m_252939_(pose.m_85850_().m_252943_(), 0, side == 0 ? 1 : -1, 0)
                            .m_5752_();
                }
            }
        }
        // Pairs with the push above so the translation does not leak to later rendering.
        pose.m_85849_();
    }
}
