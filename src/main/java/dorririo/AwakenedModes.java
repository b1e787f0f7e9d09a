/*
 * Keeps a three-value tool mode in the stack's "ToolMode" integer tag. mode() reads it
 * defensively, and label() turns it into a per-kind translation key. use() advances the mode on
 * the server when the player sneaks.
 */
package dorririo;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Shared three-state controller used by all Awakened tools. */
public final class AwakenedModes {
    private AwakenedModes() {}

    public static int mode(ItemStack stack) {
        int mode = stack.m_41782_() ? stack.m_41783_().m_128451_("ToolMode") : 0;
        // A missing tag, or a stored value outside 0..2 such as 5 or -1, reads as mode 0.
        return mode >= 0 && mode <= 2 ? mode : 0;
    }

    public static MutableComponent label(ItemStack stack, String kind) {
        return Component.m_237115_("ttmisc.mode." + kind + "." + mode(stack));
    }

    public static InteractionResultHolder<ItemStack> use(Level level, Player player,
            InteractionHand hand, String kind) {
        ItemStack stack = player.m_21120_(hand);
        // Without sneaking the use passes, leaving the stack's normal use untouched.
        if (!player.m_6144_()) return InteractionResultHolder.m_19098_(stack);
        if (!level.f_46443_) {
            // The mode cycles 0→1→2→0 and is written only server-side; the client just reports
            // success.
            stack.m_41784_().m_128405_("ToolMode", (mode(stack) + 1) % 3);
            player.m_5661_(label(stack, kind), true);
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }
}
