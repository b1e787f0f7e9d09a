/*
 * Wand focus that turns the caster's experience into vis. Each server using tick it finds the
 * least charged primal that is not full and fills it by up to one portion. The portion grows with
 * potency, while the experience cost shrinks with frugal and scales with the amount actually
 * filled. The player's level and progress are then rebuilt from the reduced experience total using
 * the standard per-level requirements.
 */
package dorririo;

import java.util.Map;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;

/** Turns the caster's experience into vis for the wand's least charged primal. */
public final class XpDrainFocus extends KamiFocus {
    /**
     * Base vis per tick before potency; each potency level adds 10%.
     */
    private static final int PORTION = 500;
    /**
     * Experience charged for a full portion before frugal, which takes off 10% per level.
     */
    private static final int XP_PER_PORTION = 15;

    public XpDrainFocus() { super("focus_xp_drain", "TTKXD", 0x8cf500); }

    @Override public Map<Aspect, Integer> costs(ItemStack focus) { return Map.of(); }

    /** Experience points from the level and the progress within it; the lifetime total is not counted. */
    public static long experience(Player player) {
        // Level 2 with progress 0.5 gives points(2) = 7 + 9 = 16, plus 0.5 × needed(2) = 5.5,
        // which rounds to 6, for 22 in all.
        int level = Math.max(0, player.f_36078_);
        return points(level) + Math.round(player.f_36080_ * needed(level));
    }

    @Override
    public void usingTick(ItemStack stack, Player player, int count) {
        if (player.m_9236_().f_46443_ || !(stack.m_41720_() instanceof CastingWandItem wand)) return;
        int capacity = wand.capacity(stack);
        Aspect least = null;
        // Picks the lowest primal below capacity; on a tie the first in the catalog's order is
        // kept. If all are full, nothing happens.
        for (Aspect aspect : TCAspects.catalog().primals())
            if (wand.vis(stack, aspect) < capacity && (least == null || wand.vis(stack, aspect) < wand.vis(stack, least)))
                least = aspect;
        if (least == null) return;
        int portion = (int) (PORTION * (1 + 0.1 * wand.focusUpgrade(stack, FocusUpgrade.POTENCY)));
        int fill = Math.min(portion, capacity - wand.vis(stack, least));
        double full = XP_PER_PORTION * (1 - 0.1 * wand.focusUpgrade(stack, FocusUpgrade.FRUGAL));
        // The cost is proportional to the vis actually added: filling 100 of a 500 portion without
        // frugal costs 15·100/500 = 3.
        long cost = Math.round(full * fill / portion);
        long experience = experience(player);
        // If the player cannot pay in full, nothing is taken or given.
        if (experience < cost) return;
        stack.m_41784_().m_128405_(least.tag(), wand.vis(stack, least) + fill);
        setExperience(player, experience - cost);
        // The running total is lowered by the same cost and kept at zero or above.
        player.f_36079_ = (int) Math.max(0, player.f_36079_ - cost);
    }

    private static void setExperience(Player player, long experience) {
        int level = 0;
        while (needed(level) <= experience) experience -= needed(level++);
        player.f_36078_ = level;
        player.f_36080_ = (float) experience / needed(level);
    }

    /** Experience needed to pass the given level (vanilla). */
    private static int needed(int level) {
        // 7 + 2·level below level 15, 37 + 5 per level from 15, and 112 + 9 per level from 30. For
        // example, needed(14) = 35, needed(15) = 37 and needed(30) = 112.
        return level >= 30 ? 112 + (level - 30) * 9 : level >= 15 ? 37 + (level - 15) * 5 : 7 + level * 2;
    }

    /** Experience needed to reach the given level from zero. */
    private static long points(int level) {
        long total = 0;
        for (int i = 0; i < level; i++) total += needed(i);
        return total;
    }
}
