/*
 * A wand focus that heals its user while the wand is held in use, at a terra and aqua cost of 45
 * each. cast only starts the use; the work happens in usingTick. On each server tick, while the
 * player is alive and below m_21233_, usingTick calls consumeForPlayer with its last flag false
 * and raises that player's tick count. When the count reaches a threshold lowered by the potency
 * upgrade, a consume call with the flag true gates the heal. release drops the player's count, so
 * the next use starts again from zero.
 */
package dorririo;

import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.aspect.Aspect;
import tc4revival.content.CastingWandItem;
import tc4revival.content.FocusUpgrade;
import tc4revival.content.TCSounds;

public final class HealingFocus extends TinkererFocus
{
    /**
     * Tick counts per player. Weak keys let an entry disappear once its Player object is no longer
     * referenced anywhere else.
     */
    private final Map<Player, Integer> progress = new WeakHashMap<>();

    public HealingFocus()
    {
        super("focus_healing", "TTHE", 0xDF60DF);
    }

    @Override
    public String ornamentTexture()
    {
        return null;
    }

    @Override
    public String depthTexture()
    {
        return "thaumic_tinkerer:item/focus_healing_depth";
    }

    @Override
    public Map<Aspect, Integer> costs(ItemStack focus)
    {
        return cost("terra", 45, "aqua", 45);
    }

    @Override
    public List<FocusUpgrade> upgradesForRank(ItemStack focus, int rank)
    {
        return rank >= 1 && rank <= 5
                ? List.of(FocusUpgrade.FRUGAL, FocusUpgrade.POTENCY) : List.of();
    }

    @Override
    public InteractionResultHolder<ItemStack> cast(ItemStack wand, Level level, Player player,
                                                   InteractionHand hand, BlockHitResult hit)
    {
        player.m_6672_(hand);
        return InteractionResultHolder.m_19092_(wand, level.f_46443_);
    }

    @Override
    public void usingTick(ItemStack wand, Player player, int remaining)
    {
        // Leaves the stored count untouched when off the server, when m_6084_ is false, or when
        // m_21223_ is already at or above m_21233_.
        if (!(player.m_9236_() instanceof ServerLevel level) || !player.m_6084_()
                || player.m_21223_() >= player.m_21233_())
        {
            return;
        }

        CastingWandItem item = (CastingWandItem) wand.m_41720_();
        Map<Aspect, Integer> cost = costs(attached(wand));
        // A failed check with the final flag false ends the tick before the count advances.
        if (!item.consumeForPlayer(wand, player, cost, false, false, false)) return;
        int potency = item.focusUpgrade(wand, FocusUpgrade.POTENCY);
        // A player with no entry starts this tick at 1.
        int count = progress.getOrDefault(player, 0) + 1;

        dust(level, player.m_20182_().m_82520_(0.0D, 0.5D, 0.0D),
                0xDF60DF, 1, 0.5D);
        // Integer maths, floored at 1. Potency 0 gives 30 ticks, 1 gives 30 - 3 = 27, 3 gives 20,
        // and 9 gives 0, which becomes 1.
        if (count >= Math.max(1, 30 - potency * 10 / 3))
        {
            // m_5634_ (given 1 + potency) and the sound run only if this consume succeeds. The
            // count resets either way, so a failed charge waits a whole threshold again.
            if (item.consumeForPlayer(wand, player, cost, false, false, true))
            {
                player.m_5634_(1 + potency);
                level.m_5594_(null, player.m_20183_(), TCSounds.WAND.get(),
                        SoundSource.PLAYERS, 0.5F, 1.0F);
            }
            count = 0;
        }
        progress.put(player, count);
    }

    @Override
    public void release(ItemStack wand, Level level, Player player, int remaining)
    {
        progress.remove(player);
    }
}
