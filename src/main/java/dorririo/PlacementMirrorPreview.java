/*
 * Draws, on the client, an outline around each position the held mirror would fill, coloured by
 * whether the player's supplies cover the whole area. It reuses targets and available from the
 * item, so the outline follows the same all-or-nothing test that placement applies.
 */
package dorririo;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RenderLevelStageEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", value = Dist.CLIENT)
public final class PlacementMirrorPreview {
    @SubscribeEvent public static void render(RenderLevelStageEvent event) {
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) return;
        Minecraft client = Minecraft.m_91087_();
        LocalPlayer player = client.f_91074_;
        if (player == null || !(client.f_91077_ instanceof BlockHitResult hit)
                || hit.m_6662_() != HitResult.Type.BLOCK) return;
        ItemStack stack = player.m_21205_();
        if (!stack.m_150930_(Tinkerer.PLACEMENT_MIRROR.get())) stack = player.m_21206_();
        if (!stack.m_150930_(Tinkerer.PLACEMENT_MIRROR.get())
                || PlacementMirrorItem.template(stack).m_60795_()) return;

        PoseStack pose = event.getPoseStack();
        Vec3 camera = event.getCamera().m_90583_();
        pose.m_85836_();
        // Translating by the negated camera position lets the boxes be built in world coordinates.
        pose.m_85837_(-camera.f_82479_, -camera.f_82480_, -camera.f_82481_);
        MultiBufferSource.BufferSource buffers = client.m_91269_().m_110104_();
        VertexConsumer lines = buffers.m_6299_(RenderType.m_110504_());
        List<BlockPos> targets = PlacementMirrorItem.targets(stack, player, hit);
        // This is the comparison place makes before placing anything, made here against the
        // client's view of the inventory.
        boolean enough = PlacementMirrorItem.available(player,
                new ItemStack(PlacementMirrorItem.template(stack).m_60734_())) >= targets.size();
        for (BlockPos pos : targets) {
            // Boxes are grown by 0.002 so the lines sit just outside the block faces; the colour
            // is (0.4, 0.9, 1.0) when supplies suffice and (1.0, 0.2, 1.0) otherwise, at alpha
            // 0.5.
            LevelRenderer.m_109646_(pose, lines, new AABB(pos).m_82400_(0.002),
                    enough ? 0.4F : 1.0F, enough ? 0.9F : 0.2F, 1.0F, 0.5F);
        }
        pose.m_85849_();
        // Flushes the lines batch so the outlines are drawn within this stage.
        buffers.m_109912_(RenderType.m_110504_());
    }
}
