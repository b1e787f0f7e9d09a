/*
 * Draws a warp gate on the client as a textured quad just above the block top plus a ring of small
 * cubes orbiting over it. The static handler on the client mod bus binds this renderer to the warp
 * gate entity type. Cube positions come only from the gate level's time plus the partial tick, so
 * nothing is stored between frames.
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

import org.joml.Quaternionf;
import org.joml.Vector3f;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class WarpGateRenderer implements BlockEntityRenderer<WarpGateEntity> {
    @SubscribeEvent
    public static void register(EntityRenderersEvent.RegisterRenderers event) {
        event.registerBlockEntityRenderer(Tinkerer.WARP_GATE_ENTITY.get(), c -> new WarpGateRenderer());
    }

    @Override
    public void m_6922_(WarpGateEntity gate, float partial, PoseStack pose, MultiBufferSource buffers, int light, int overlay) {
        VertexConsumer top = buffers.m_6299_(RenderType.m_110473_(
                ResourceLocation.parse("thaumic_tinkerer:textures/block/warp_gate_2.png")));
        // Each row is x, z, u, v for one corner. The fixed y of 1.001 keeps the quad just above
        // the top face so it does not z-fight with it.
        float[][] corners = {{0,0,0,0},{0,1,0,1},{1,1,1,1},{1,0,1,0}};
        for (float[] v : corners) top
                .m_252986_(pose.m_85850_().m_252922_(), v[0], 1.001F, v[1])
                .m_6122_(255,255,255,255)
                .m_7421_(v[2], v[3])
                .m_86008_(overlay)
                .m_85969_(15728880)
                .m_252939_(pose.m_85850_().m_252943_(), 0, 1, 0)
                .m_5752_();
        VertexConsumer out = buffers.m_6299_(RenderType.m_269166_());
        long time = gate.m_58904_().m_46467_();
        // Pass 0 draws opaque cubes. Passes 1 to 5 redraw them at alpha 0.2, each 0.75 ticks
        // further behind (pass 4 uses time+partial-3), which leaves a fading trail.
        for (int j = 0; j < 6; j++) {
            boolean inner = j == 0;
            double jtime = time+partial-0.75*j;
            for (int i = 0; i < 12; i++) {
                // Twelve cubes sit 30 degrees apart and advance 4 degrees per tick, one orbit per
                // 90 ticks. The radius swings between 0.6 and 0.8.
                double angle = Math.toRadians((jtime*4+i*30)%360);
                pose.m_85836_();
                pose.m_85837_(0.5+(0.7+0.1*Math.sin(jtime/6))*Math.cos(angle), 1.65-Math.cos((jtime+50*i)/5)*0.1, 0.5+(0.7+0.1*Math.cos(jtime/6))*Math.sin(angle));
                pose.m_252781_(new Quaternionf().rotationAxis((float)angle, new Vector3f((float)Math.sin(jtime*0.25)/2, (float)Math.max(0.6,Math.sin(jtime*0.1)/2+0.5), (float)Math.cos(jtime*0.25)/2).normalize()));
                // Corner index k=5 (binary 101) gives the point (1/16, 0, 1/16), so each cube is
                // 1/16 block wide.
                for (int[] face : FACES) for (int k : face) out
                        .m_252986_(pose.m_85850_().m_252922_(), (k&1)/16f, (k>>1&1)/16f, (k>>2&1)/16f)
                        .m_85950_(1,1,1,inner?1:0.2f)
                        .m_5752_();
                pose.m_85849_();
            }
        }
    }

    // Corner indices of a small cube per face; bits 0, 1 and 2 select x, y and z.
    private static final int[][] FACES = {
            {0,1,3,2},{4,6,7,5},{0,4,5,1},{2,3,7,6},{0,2,6,4},{1,5,7,3}};
}
