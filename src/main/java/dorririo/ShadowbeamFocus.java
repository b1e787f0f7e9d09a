/*
 * Channelled wand focus, charged every using tick at the aer, ordo and perditio costs set in
 * TinkererConfig. On the server, each tick pays those costs and traces a beam 450 steps long from
 * just below the caster's eyes along their look. The beam reflects off solid collision shapes and
 * damages each living entity once per trace. The resulting path goes to the caster and every
 * player tracking them as a ShadowTrail packet.
 */
package dorririo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.network.PacketDistributor;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;

/** A beam of shadow that reflects off solid faces and hurts every living thing it crosses once. */
public final class ShadowbeamFocus extends KamiFocus {
    /**
     * 450 steps of 0.2 give 90 blocks of beam path per tick.
     */
    private static final int STEPS = 450;
    private static final double STEP = 0.2;

    /**
     * Caster entity id plus the beam points. Encode writes the id as a varint and then each point
     * as three doubles; decode reads them back in the same order.
     */
    public record ShadowTrail(int caster, List<Vec3> points) {
        public static void encode(ShadowTrail packet, FriendlyByteBuf buffer) {
            buffer.m_130130_(packet.caster());
            buffer.m_236828_(packet.points(), (buf, p) -> {
                buf.writeDouble(p.f_82479_);
                buf.writeDouble(p.f_82480_);
                buf.writeDouble(p.f_82481_);
            });
        }

        public static ShadowTrail decode(FriendlyByteBuf buffer) {
            return new ShadowTrail(buffer.m_130242_(),
                    buffer.m_236845_(buf -> new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble())));
        }
    }

    public ShadowbeamFocus() { super("focus_shadowbeam", "TTKSB", 0x2b0040); }

    @Override public String ornamentTexture() { return "thaumic_tinkerer:item/focus_shadowbeam_orn"; }

    @Override public Map<Aspect, Integer> costs(ItemStack focus) {
        var aspects = TCAspects.catalog();
        return Map.of(aspects.require("aer"), TinkererConfig.SHADOW_AIR.get(),
                aspects.require("ordo"), TinkererConfig.SHADOW_ORDER.get(),
                aspects.require("perditio"), TinkererConfig.SHADOW_ENTROPY.get());
    }

    @Override public boolean costPerTick(ItemStack focus) { return true; }

    @Override
    public void usingTick(ItemStack stack, Player player, int count) {
        if (!(player.m_9236_() instanceof ServerLevel level) || !(stack.m_41720_() instanceof CastingWandItem wand)
                || !wand.consumeForPlayer(stack, player, costs(attached(stack)), false, false, true)) return;
        // Each level of the potency upgrade adds 1 to the configured damage.
        var points = trace(level, player, wand.focusUpgrade(stack, FocusUpgrade.POTENCY));
        SoulHearts.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new ShadowTrail(player.m_19879_(), points));
    }

    public static List<Vec3> trace(ServerLevel level, Player player, int potency) {
        // Starts 0.3 below eye height.
        Vec3 position = player.m_146892_().m_82520_(0, -0.3, 0);
        Vec3 motion = player.m_20154_().m_82490_(STEP);
        List<Vec3> path = new ArrayList<>(List.of(position));
        // Fresh for each trace, so an entity is hurt at most once per tick even if the beam
        // crosses it again.
        Set<LivingEntity> hit = new HashSet<>();
        float damage = TinkererConfig.SHADOW_DAMAGE.get() + potency;
        for (int i = 0; i < STEPS; i++) {
            Vec3 next = position.m_82549_(motion);
            BlockPos from = BlockPos.m_274446_(position);
            BlockPos to = BlockPos.m_274446_(next);
            // When the next block is solid, every motion component whose block coordinate changed
            // is flipped. A beam moving in +x that enters a solid block across an x boundary
            // returns in −x.
            if (!level.m_8055_(to).m_60812_(level, to).m_83281_()) {
                if (from.m_123341_() != to.m_123341_()) motion = reflect(motion, Direction.EAST);
                if (from.m_123342_() != to.m_123342_()) motion = reflect(motion, Direction.UP);
                if (from.m_123343_() != to.m_123343_()) motion = reflect(motion, Direction.SOUTH);
                next = position.m_82549_(motion);
                // If the flipped step is still blocked, as in a corner, the motion is reversed
                // entirely and the beam stays in place for this step.
                if (!level.m_8055_(BlockPos.m_274446_(next)).m_60812_(level, BlockPos.m_274446_(next)).m_83281_()) {
                    motion = motion.m_82490_(-1);
                    next = position;
                }
            }
            // Searches the box spanned by this step, leaving out the caster, dead entities and
            // anything already hit.
            for (LivingEntity entity : level.m_6443_(LivingEntity.class, new AABB(position, next),
                    e -> e != player && e.m_6084_() && !hit.contains(e))) {
                hit.add(entity);
                entity.m_6469_(player.m_269291_().m_269075_(player), damage);
            }
            position = next;
            // The path ends with STEPS + 1 points, the start included.
            path.add(position);
        }
        return path;
    }

    /** Mirrors a motion on the plane of a face. */
    public static Vec3 reflect(Vec3 motion, Direction face) {
        // Only the face's axis matters, so opposite faces give the same reflection.
        return switch (face.m_122434_()) {
            case X -> new Vec3(-motion.f_82479_, motion.f_82480_, motion.f_82481_);
            case Y -> new Vec3(motion.f_82479_, -motion.f_82480_, motion.f_82481_);
            case Z -> new Vec3(motion.f_82479_, motion.f_82480_, -motion.f_82481_);
        };
    }
}
