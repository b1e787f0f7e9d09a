/*
 * Calms mobs near any living, non-spectator player who wears the amulet in a Curios slot, while
 * the KAMI config flag is on. aura() is the shared server-only test, and every handler depends on
 * it. Creepers get a flee goal when they join a level. Each tick they lose their target and their
 * fuse is wound back while the aura holds. Target changes toward a wearer are cancelled at the
 * lowest priority, so earlier handlers see the change first.
 */
package dorririo;

import java.lang.reflect.Field;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.goal.AvoidEntityGoal;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Rarity;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.util.ObfuscationReflectionHelper;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

/** Curio that calms mobs near its wearer: creepers flee and defuse, other mobs won't target the wearer. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class CatAmuletItem extends Item implements ICurioItem {
    public CatAmuletItem() { super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC)); }
    static boolean aura(Mob mob) {
        if (mob.m_9236_().f_46443_ || !TinkererConfig.KAMI.get()) return false;
        // The search box is the mob's bounds grown by 10 horizontally and 4 vertically, so the
        // aura reaches further sideways than up or down.
        for (Player player : mob.m_9236_().m_45976_(Player.class, mob.m_20191_().m_82377_(10.0, 4.0, 10.0))) {
            if (player.m_6084_() && !player.m_5833_() && CuriosApi.getCuriosInventory(player).resolve()
                    .map(inv -> inv.findFirstCurio(stack -> stack.m_150930_(Tinkerer.CAT_AMULET.get())).isPresent())
                    .orElse(false)) return true;
        }
        return false;
    }

    @SubscribeEvent
    public static void join(EntityJoinLevelEvent event) {
        // The flee goal has priority 3 and distance 6, and its predicate checks aura() again each
        // time. This means creepers flee only while a wearer is nearby.
        if (!event.getLevel().f_46443_ && event.getEntity() instanceof Creeper creeper)
            creeper.f_21345_.m_25352_(3, new AvoidEntityGoal<>(creeper, Player.class,
                    6F, 1.0D, 1.2D, player -> aura(creeper)));
    }

    @SubscribeEvent(priority = EventPriority.LOWEST)
    public static void target(LivingChangeTargetEvent event) {
        // Creepers are always stopped. Other mobs are stopped only when the new target is not the
        // player returned by m_21188_().
        if (event.getEntity() instanceof Mob mob && event.getNewTarget() instanceof Player player
                && (mob instanceof Creeper || mob.m_21188_() != player) && aura(mob))
            event.setCanceled(true);
    }

    /**
     * A nested holder means the two reflective lookups run only when calm() first uses them.
     */
    private static final class CreeperFields {
        static final Field SWELL = ObfuscationReflectionHelper.findField(Creeper.class, "f_32270_");
        static final Field IGNITED = ObfuscationReflectionHelper.findField(Creeper.class, "f_32275_");
    }

    static void calm(Creeper creeper) {
        // The fuse state is private, so it is reset through reflection on the swell and ignited fields.
        try {
            // Swell is lowered to at most 2, so 25 becomes 2 and 1 stays 1. The ignited field is
            // static, which is why it is read with get(null).
            CreeperFields.SWELL.setInt(creeper, Math.min(2, CreeperFields.SWELL.getInt(creeper)));
            creeper.m_20088_().m_135381_(
                    (EntityDataAccessor<Boolean>)CreeperFields.IGNITED.get(null),
                    false);
        } catch (IllegalAccessException failure) {
            // An access failure is rethrown unchecked, so it propagates out of the tick handler.
            throw new IllegalStateException("Cannot defuse Minecraft 1.20.1 creeper", failure);
        }
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        // The creeper loses its target and gets -1 through m_32283_ before calm() resets its fuse
        // fields.
        if (event.getEntity() instanceof Creeper creeper && aura(creeper)) { creeper.m_6710_(null); creeper.m_32283_(-1); calm(creeper); }
    }
}
