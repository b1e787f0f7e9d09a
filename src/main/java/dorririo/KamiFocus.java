/*
 * Abstract base for focus items gated by TinkererConfig.KAMI. It fixes their rarity at EPIC and
 * gives them no ornament texture.
 */
package dorririo;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;

public abstract class KamiFocus extends TinkererFocus {
    protected KamiFocus(String name, String prefix, int tint) {
        super(name, prefix, tint);
    }

    @Override
    public Rarity m_41460_(ItemStack stack) {
        return Rarity.EPIC;
    }

    @Override
    public String ornamentTexture() {
        return null;
    }

    public InteractionResultHolder<ItemStack> cast(ItemStack stack, Level level, Player player,
                                                   InteractionHand hand, BlockHitResult hit) {
        // With KAMI off, the stack is returned through m_19100_ and m_6672_ is never called.
        if (!TinkererConfig.KAMI.get()) return InteractionResultHolder.m_19100_(stack);
        player.m_6672_(hand);
        // The second argument passes the level's f_46443_ flag through.
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
