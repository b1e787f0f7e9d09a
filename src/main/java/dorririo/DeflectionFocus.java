/*
 * Implements a held focus that, on the server while in use, pays an ordo and aer cost through the
 * wand and, if paid, moves nearby incoming projectiles along their own flight path to a point past
 * the player. usingTick charges the cost and hands the Enlarge upgrade level to protect, which
 * widens the search box.
 */
package dorririo;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import tc4revival.aspect.Aspect;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;

public final class DeflectionFocus extends TinkererFocus {
    /**
     * Types in IMMUNE are never moved; types in DISCARD are moved and then removed.
     */
    public static final TagKey<EntityType<?>> IMMUNE = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.parse("thaumic_tinkerer:deflection_immune"));
    public static final TagKey<EntityType<?>> DISCARD = TagKey.m_203882_(Registries.f_256939_, ResourceLocation.parse("thaumic_tinkerer:deflection_discard"));

    public DeflectionFocus() { super("focus_deflection", "TTDF", 0xffffff); }
    @Override public String ornamentTexture() {
        return null;
    }
    /**
     * usingTick charges this full cost on each call.
     */
    public Map<Aspect, Integer> costs(ItemStack focus) { return cost("ordo", 8, "aer", 4); }
    public boolean costPerTick(ItemStack focus) { return true; }
    @Override public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        // Ranks 2 and 4 offer Frugal or Enlarge; other ranks fall back to the parent's choices.
        return rank == 2 || rank == 4 ? List.of(FocusUpgrade.FRUGAL, FocusUpgrade.ENLARGE) : super.upgradesForRank(focus, rank);
    }
    public InteractionResultHolder<ItemStack> cast(ItemStack stack, Level level, Player player,
            InteractionHand hand, BlockHitResult hit) { player.m_6672_(hand); return InteractionResultHolder.m_19092_(stack, level.f_46443_); }
    public void usingTick(ItemStack stack, Player player, int remaining) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        var wand = ((CastingWandItem) stack.m_41720_());
        // If the wand cannot pay, no projectile is touched that tick.
        if (!wand.consumeForPlayer(stack, player, costs(attached(stack)), false, false, true)) return;
        protect(player, wand.focusUpgrade(stack, FocusUpgrade.ENLARGE));
    }

    // Teleports nearby incoming projectiles forward along their path, past the player.
    public static void protect(Player player, int enlarge) {
        if (!(player.m_9236_() instanceof ServerLevel level)) return;
        Vec3 at = player.m_20182_();
        // The box reaches 4 + enlarge below and 3 + enlarge above the player's position on each
        // axis: with enlarge 1, x - 5 to x + 4.
        AABB area = new AABB(at.f_82479_ - 4 - enlarge, at.f_82480_ - 4 - enlarge, at.f_82481_ - 4 - enlarge,
                at.f_82479_ + 3 + enlarge, at.f_82480_ + 3 + enlarge, at.f_82481_ + 3 + enlarge);
        // The player's own projectiles, IMMUNE types and ones BotaniaDeflection deems harmless are
        // left alone.
        for (Projectile projectile : level.m_6443_(Projectile.class, area,
                e -> e.m_6084_() && e.m_19749_() != player && !e.m_6095_().m_204039_(IMMUNE)
                        && !BotaniaDeflection.harmless(e, player))) {
            Vec3 motion = projectile.m_20184_();
            // A nearly still projectile has no direction to normalize, so it is skipped.
            if (motion.m_82556_() < 1.0e-12) continue;
            // The jump is twice the distance to the player along the unit motion: a projectile 3
            // blocks away heading straight at the player lands 6 blocks on, about 3 past them.
            Vec3 destination = projectile.m_20182_().m_82549_(motion.m_82541_().m_82490_(projectile.m_20270_(player) * 2));
            if (!level.m_46805_(BlockPos.m_274446_(destination))) continue;
            // Particles mark the old position, so they are drawn before the move.
            dust(level, projectile.m_20182_(), 0xffffff, 6, 0);
            projectile.m_6021_(destination.f_82479_, destination.f_82480_, destination.f_82481_);
            projectile.f_19812_ = true;
            if (projectile.m_6095_().m_204039_(DISCARD)) projectile.m_146870_();
        }
    }
}
