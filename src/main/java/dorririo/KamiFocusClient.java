/*
 * Client-only MOD-bus hooks for two focuses: an item tint for the XP drain focus, and shadow
 * particles drawn along the points of a ShadowTrail packet.
 */
package dorririo;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import thaumcraft.api.fx.LegacyEffects;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class KamiFocusClient {
    @SubscribeEvent
    public static void colors(RegisterColorHandlersEvent.Item event) {
        // Layer 0 takes its tint from the focus's color for this stack, and every other layer gets
        // 0xffffff, which leaves the texture untinted.
        event.register((stack, layer) -> layer == 0
                        ? Tinkerer.XP_DRAIN_FOCUS.get().color(stack)
                        : 0xffffff,
                Tinkerer.XP_DRAIN_FOCUS.get());
    }

    /**
     * Returns without drawing when there is no client level.
     */
    static void trail(ShadowbeamFocus.ShadowTrail packet) {
        Minecraft mc = Minecraft.m_91087_();
        ClientLevel level = mc.f_91073_;
        if (level == null) return;
        // own is true only when the caster is the local player and the f_91066_ check passes, and
        // then the nearby points are skipped.
        boolean own = mc.f_91074_ != null
                && packet.caster() == mc.f_91074_.m_19879_()
                && mc.f_91066_.m_92176_().m_90612_();
        for (Vec3 p : packet.points()) {
            // Points with a NaN or infinite coordinate are dropped, and for the player's own trail
            // so are points whose squared distance to the player's m_146892_ position is under
            // 4.0, that is within 2 blocks.
            if (Double.isFinite(p.f_82479_) && Double.isFinite(p.f_82480_) && Double.isFinite(p.f_82481_)
                    && (!own || p.m_82557_(mc.f_91074_.m_146892_()) >= 4.0)) {
                LegacyEffects.emit(level, "shadow", p, Vec3.f_82478_, 0x010101, 2.0F, 5, 1, 0.0F, -0.7F);
            }
        }
    }
}
