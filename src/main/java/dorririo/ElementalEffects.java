/*
 * Registers four harmful imbued mob effects keyed by aspect name and acts on them through Forge
 * event handlers. When an attacking player has aer or ignis, attack stores an expiry game time in
 * the target's persistent data; livingTick reads that time on each living tick and acts every
 * fifth tick until it passes or the entity dies. Terra builds its blocks during the attack itself,
 * and aqua works per player tick in playerTick.
 */
package dorririo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tc4revival.network.FocusEffectPacket;

import thaumcraft.api.fx.LegacyEffects;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class ElementalEffects {
    public static final DeferredRegister<MobEffect> REGISTRY =
            DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "thaumic_tinkerer");
    /**
     * Static fields initialise in declaration order, so REGISTRY must stay above this line because
     * create() registers through it.
     */
    public static final Map<String, RegistryObject<MobEffect>> EFFECTS = create();

    private static Map<String, RegistryObject<MobEffect>> create() {
        var result = new LinkedHashMap<String, RegistryObject<MobEffect>>();
        // Map.copyOf returns an immutable map with no promised iteration order, so the
        // LinkedHashMap order is lost and entries should only be looked up by aspect name.
        for (var aspect : List.of("aer", "ignis", "terra", "aqua"))
            result.put(aspect, REGISTRY.register("imbued_" + aspect, () -> new ImbuedEffect(MobEffectCategory.HARMFUL, switch (aspect) {
                case "aer" -> 0xffff7e;
                case "ignis" -> 0xff5a01;
                case "terra" -> 0x56c000;
                default -> 0x3cd4fc;
            })));
        return Map.copyOf(result);
    }

    @SubscribeEvent
    public static void attack(LivingAttackEvent event) {
        // The handler does nothing on the client side or when the damage source does not yield a
        // Player.
        if (!(event.getEntity().m_9236_() instanceof ServerLevel world)
                || !(event.getSource().m_7640_() instanceof Player player)) return;
        var target = event.getEntity();
        var data = target.getPersistentData();
        // Expiry times count game ticks from now: aer lasts 20 ticks and ignis 6*20 = 120. A later
        // hit overwrites the key and so extends the time rather than stacking it.
        var now = world.m_46467_();
        if (player.m_21023_(EFFECTS.get("aer").get())) data.m_128356_("dorririo_air_until", now + 20);
        if (player.m_21023_(EFFECTS.get("ignis").get())) data.m_128356_("dorririo_fire_until", now + 6 * 20);
        if (player.m_21023_(EFFECTS.get("terra").get())) {
            // Raise a 5x5 forcefield wall between the attacker and the target
            var horizontal = Math.abs(target.m_20189_() - player.m_20189_()) < Math.abs(target.m_20185_() - player.m_20185_());
            // The centre is the horizontal midpoint, two blocks above the attacker's feet, so the
            // vertical loop fills from feet level to four blocks up.
            var center = BlockPos.m_274561_((target.m_20185_() + player.m_20185_()) / 2, player.m_20186_() + 2, (target.m_20189_() + player.m_20189_()) / 2);
            for (var vertical = -2; vertical <= 2; vertical++)
                for (var depth = -2; depth <= 2; depth++) {
                    var pos = center.m_7918_(horizontal ? 0 : depth, vertical, horizontal ? depth : 0);
                    // A position that fails any of the three level checks is skipped without
                    // stopping the rest of the wall.
                    if (!world.m_46805_(pos) || !world.m_46859_(pos) || !world.m_7966_(player, pos)) continue;
                    // The snapshot is taken before the block is set, so a cancelled place event
                    // can restore the earlier block.
                    var snapshot = BlockSnapshot.create(world.m_46472_(), world, pos);
                    world.m_7731_(pos, Tinkerer.FORCEFIELD.get().m_49966_(), 3);
                    if (ForgeEventFactory.onBlockPlace(player, snapshot, Direction.UP))
                        snapshot.restore(true, false);
                }
        }
    }

    @SubscribeEvent
    public static void livingTick(LivingEvent.LivingTickEvent event) {
        var entity = event.getEntity();
        if (!(entity.m_9236_() instanceof ServerLevel world)) return;
        var now = world.m_46467_();
        var tag = entity.getPersistentData();
        for (var kind : List.of("air", "fire")) {
            var key = "dorririo_" + kind + "_until";
            if (!tag.m_128441_(key)) continue;
            // The key is cleared once the entity is no longer alive or the time has passed. The
            // comparison is strict, so the expiry tick itself still counts.
            if (!entity.m_6084_() || now > tag.m_128454_(key)) {
                tag.m_128473_(key);
                continue;
            }
            // Both effects pulse only on game times divisible by 5, so a 20-tick aer window gives
            // about four pulses.
            if (now % 5 != 0) continue;
            if (kind.equals("air")) {
                // A new random velocity replaces the entity's motion; only the horizontal
                // components are shifted by 0.5.
                entity.m_20334_(world.f_46441_.m_188501_() - 0.5, world.f_46441_.m_188501_(), world.f_46441_.m_188501_() - 0.5);
                entity.f_19864_ = true;
                FocusEffectPacket.burst(world, entity.m_20182_(), 0.5F);
            } else {
                entity.m_20254_(6);
                LegacyEffects.wisp(world, entity.m_20182_().m_82520_(0, 1, 0), 0xee3333, 0.1F, 30, 2.5F, 1);
            }
        }
    }

    @SubscribeEvent
    public static void playerTick(TickEvent.PlayerTickEvent event) {
        // Filtering to the END phase on a server level makes the sweep run once per tick, on the
        // server only.
        if (event.phase != TickEvent.Phase.END || !(event.player.m_9236_() instanceof ServerLevel world)) return;
        if (!event.player.m_21023_(EFFECTS.get("aqua").get())) return;
        var player = event.player;
        // Each axis runs from floor(coord - 2) up to, but not including, coord + 2. At x = 10.5
        // that is 8 to 12 (five columns); at x = 10.0 it is 8 to 11 (four).
        for (var x = (int) Math.floor(player.m_20185_() - 2); x < player.m_20185_() + 2; x++)
            for (var y = (int) Math.floor(player.m_20186_() - 2); y < player.m_20186_() + 2; y++)
                for (var z = (int) Math.floor(player.m_20189_() - 2); z < player.m_20189_() + 2; z++) {
                    var pos = new BlockPos(x, y, z);
                    // Only loaded positions holding the matched block, and passing the player
                    // check, are replaced.
                    if (!world.m_46805_(pos) || !world.m_8055_(pos).m_60713_(Blocks.f_49991_) || !world.m_7966_(player, pos)) continue;
                    world.m_7731_(pos, Blocks.f_50080_.m_49966_(), 3);
                }
    }
}
