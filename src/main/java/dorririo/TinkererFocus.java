/*
 * Provides wand focus items for the casting wand. An abstract base holds a texture name stem, a
 * sorting prefix and a tint, and supplies shared helpers for building aspect costs, steering
 * entities and emitting sparkles, while two nested final subclasses implement the effects. Flight
 * bills its cost once in cast and, when billing succeeds, launches the player and sends the new
 * motion to the client. Telekinesis only starts a held use in cast; then, on each server-side
 * usingTick, it gathers nearby item entities and bills only when at least one was found.
 */
package dorririo;

import java.util.List;
import java.util.Map;

import net.minecraft.network.protocol.game.ClientboundSetEntityMotionPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.ElementalSwordCombat;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.TCSounds;
import tc4revival.content.WandFocusItem;

import thaumcraft.api.fx.LegacyEffects;

/**
 * Focus tools sharing one chassis, one concrete class per effect. Flight acts
 * once per cast; telekinesis pulls continuously while use is held.
 */
public abstract class TinkererFocus extends WandFocusItem {
    /**
     * Stem of the ornament texture path, so "focus_flight" yields
     * "thaumic_tinkerer:item/focus_flight_orn".
     */
    private final String name;
    private final String prefix;
    private final int tint;

    protected TinkererFocus(String name, String prefix, int tint) {
        this.name = name;
        this.prefix = prefix;
        this.tint = tint;
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        return Rarity.RARE;
    }

    @Override
    public int color(ItemStack focus) {
        return tint;
    }

    @Override
    public String sortingPrefix() {
        return prefix;
    }

    @Override
    public String ornamentTexture() {
        return "thaumic_tinkerer:item/" + name + "_orn";
    }

    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank) {
        // Ranks 1 through 5 each offer only the frugal upgrade; rank 0, negative ranks and ranks
        // above 5 get an empty list.
        return rank >= 1 && rank <= 5 ? List.of(FocusUpgrade.FRUGAL) : List.of();
    }

    /**
     * Aspects are resolved by tag through the catalog's require, and Map.of returns an immutable
     * map.
     */
    protected static Map<Aspect, Integer> cost(String first, int amount) {
        return Map.of(TCAspects.catalog().require(first), amount);
    }

    /**
     * Map.of throws IllegalArgumentException if both tags resolve to the same aspect, so the two
     * names must differ.
     */
    protected static Map<Aspect, Integer> cost(String first, int amount, String second, int other) {
        return Map.of(TCAspects.catalog().require(first), amount,
                TCAspects.catalog().require(second), other);
    }

    /** Steers an entity toward a world point at clipped speed and marks its motion for syncing. */
    protected static void pull(Entity entity, Vec3 target, double speed) {
        // The target is compared against the entity's mid-height, half its height above its
        // position, not its feet.
        Vec3 toward = target.m_82546_(entity.m_20182_().m_82520_(0, entity.m_20206_() / 2, 0));
        // Only vectors longer than 1 are rescaled, so beyond a block the step is the full speed,
        // while closer in it shrinks in proportion: 0.5 blocks away at speed 0.3333 gives about
        // 0.167.
        if (toward.m_82553_() > 1) toward = toward.m_82541_();
        entity.m_20256_(toward.m_82490_(speed));
        entity.f_19812_ = true;
    }

    /** A sparkle puff at a point. */
    protected static void dust(ServerLevel level, Vec3 at, int color, int amount, double spread) {
        // Scale is fixed at 1.5; spread is narrowed to float.
        LegacyEffects.sparkle(level, at, color, 1.5f, amount, (float) spread);
    }

    /**
     * Flight — costs 15 aër per cast and throws the player along the look vector,
     * clearing the fall distance.
     */
    public static final class Flight extends TinkererFocus {
        public Flight() {
            super("focus_flight", "TTFL", 0x9ef2ff);
        }

        @Override
        public Map<Aspect, Integer> costs(ItemStack focus) {
            return cost("aer", 15);
        }

        @Override
        public InteractionResultHolder<ItemStack> cast(ItemStack stack, Level level, Player player,
                InteractionHand hand, BlockHitResult hit) {
            // With the flight option off, the cast does nothing and bills nothing.
            if (!TinkererConfig.FLIGHT.get()) return InteractionResultHolder.m_19098_(stack);
            var wand = (CastingWandItem) stack.m_41720_();
            // Everything below runs only if the attached focus's cost could be billed; otherwise
            // the stack is returned unchanged.
            if (wand.consumeForPlayer(stack, player, costs(attached(stack)), false, false, true)) {
                // Each potency level adds 20% to the thrust.
                double thrust = 10.0 / 15.0 * (1 + wand.focusUpgrade(stack, FocusUpgrade.POTENCY) * 0.2);
                // With no potency the thrust is 10/15, about 0.667; two potency levels give 0.667
                // × 1.4, about 0.933.
                player.m_20256_(player.m_20154_().m_82490_(thrust));
                player.f_19789_ = 0;
                // Push the impulse to the client immediately.
                player.f_19812_ = true;
                if (player instanceof ServerPlayer serverPlayer) {
                    ElementalSwordCombat.resetFloating(serverPlayer);
                    // The connection may be null, so the motion packet is only sent when one
                    // exists.
                    if (serverPlayer.f_8906_ != null) {
                        serverPlayer.f_8906_.m_9829_(new ClientboundSetEntityMotionPacket(player));
                    }
                }
                // Particles and the wind sound are produced only on a server level.
                if (level instanceof ServerLevel server) {
                    LegacyEffects.smokeSpiral(server,
                            player.m_20182_().m_82492_(0, player.m_20184_().f_82480_, 0),
                            2f, player.m_20186_(), 0x09e2ff, 5);
                    level.m_5594_(null, player.m_20183_(), TCSounds.WIND.get(),
                            SoundSource.PLAYERS, 0.4f, 1f);
                }
                player.m_6674_(hand);
            }
            // Returned whether or not billing succeeded.
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
    }

    /**
     * Telekinesis — holding use reels dropped items toward a point 5 blocks ahead
     * of the player, or toward the player while sneaking.
     */
    public static final class Telekinesis extends TinkererFocus {
        public Telekinesis() {
            super("focus_telekinesis", "TTTE", 0x9c00be);
        }

        @Override
        public Map<Aspect, Integer> costs(ItemStack focus) {
            return cost("aer", 5, "perditio", 5);
        }

        @Override
        public boolean costPerTick(ItemStack focus) {
            return true;
        }

        @Override
        public InteractionResultHolder<ItemStack> cast(ItemStack stack, Level level, Player player,
                InteractionHand hand, BlockHitResult hit) {
            // Casting only begins the held use and bills nothing; pulling and billing happen in
            // usingTick.
            player.m_6672_(hand);
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }

        @Override
        public void usingTick(ItemStack stack, Player player, int remaining) {
            // Runs only on the server side.
            if (!(player.m_9236_() instanceof ServerLevel server)) return;
            // The anchor sits half the player's height plus 0.5 above their position.
            Vec3 at = player.m_20182_().m_82520_(0, player.m_20206_() / 2 + 0.5, 0);
            if (!player.m_6144_()) {
                at = at.m_82549_(player.m_20154_().m_82490_(5)); // reach out when not sneaking
            }
            // The box extends 6 blocks in every direction from the anchor, a 12-block cube.
            List<ItemEntity> items = server.m_6443_(ItemEntity.class,
                    new AABB(at, at).m_82400_(6.0), Entity::m_6084_);
            // Check before billing: pulling nothing shouldn't spend the reagents.
            if (items.isEmpty()) return;
            // If billing fails this tick, no item is moved.
            if (!((CastingWandItem) stack.m_41720_())
                    .consumeForPlayer(stack, player, costs(attached(stack)), false, false, true)) return;
            for (ItemEntity item : items) {
                // Each item is steered at speed 0.3333 and gets one sparkle with zero spread.
                pull(item, at, 0.3333f);
                dust(server, item.m_20182_(), 0xdf60df, 1, 0);
            }
        }
    }
}
