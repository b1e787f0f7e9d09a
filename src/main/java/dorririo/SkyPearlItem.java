/*
 * A pearl that remembers one block position and dimension in its tag: a packed position under
 * "Destination" and a dimension id string under "Dimension". Using an unbound pearl on a warp gate
 * block records that block, and sneak-using a bound pearl clears both keys. Tag writes happen only
 * on the server side. Every reader goes through bound first, so position falls back to the origin
 * and dimension to null when unbound. Bound pearls also get the foil glint and two extra tooltip
 * lines.
 */
package dorririo;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public final class SkyPearlItem extends Item {
    public SkyPearlItem() {
        super(new Properties().m_41487_(2).m_41497_(Rarity.EPIC));
    }

    /**
     * Bound requires a tag, a Destination of NBT type 4 (long), and a Dimension string that parses
     * as a resource location, since the parse returns null on an invalid id.
     */
    public static boolean bound(ItemStack stack) {
        return stack.m_41782_()
            && stack.m_41783_().m_128425_("Destination", 4)
            && ResourceLocation.m_135820_(stack.m_41783_().m_128461_("Dimension")) != null;
    }

    public static BlockPos position(ItemStack stack) {
        // The stored long is unpacked back into a position, mirroring the packing done in bind.
        return bound(stack) ? BlockPos.m_122022_(stack.m_41783_().m_128454_("Destination")) : BlockPos.f_121853_;
    }

    public static ResourceLocation dimension(ItemStack stack) {
        return bound(stack) ? ResourceLocation.parse(stack.m_41783_().m_128461_("Dimension")) : null;
    }

    public static void bind(ItemStack stack, Level world, BlockPos pos) {
        // The tag is created if absent, and existing values under the same keys are overwritten.
        stack.m_41784_().m_128356_("Destination", pos.m_121878_());
        stack.m_41784_().m_128359_("Dimension", world.m_46472_().m_135782_().toString());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return bound(stack);
    }

    @Override
    public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
        // An already bound pearl is never rebound by clicking a gate, so it must be cleared first.
        if (bound(stack)) {
            return InteractionResult.PASS;
        }
        if (!context.m_43725_().m_8055_(context.m_8083_()).m_60713_(Tinkerer.WARP_GATE.get())) {
            return InteractionResult.PASS;
        }
        // Only the server writes the binding. The sided result reports success on the client and
        // consume on the server.
        if (!context.m_43725_().f_46443_) {
            bind(stack, context.m_43725_(), context.m_8083_());
        }
        return InteractionResult.m_19078_(context.m_43725_().f_46443_);
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Clearing needs both sneaking and a binding. Otherwise the use passes and the stack is
        // unchanged.
        if (player.m_6144_() && bound(stack)) {
            if (!world.f_46443_) {
                stack.m_41783_().m_128473_("Destination");
                stack.m_41783_().m_128473_("Dimension");
            }
            return InteractionResultHolder.m_19092_(stack, world.f_46443_);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> lines, TooltipFlag flags) {
        // Because bound passed, dimension is non-null below.
        if (!bound(stack)) {
            return;
        }
        BlockPos pos = position(stack);
        lines.add(Component.m_237113_("X: " + pos.m_123341_() + "  Y: " + pos.m_123342_() + "  Z: " + pos.m_123343_()));
        lines.add(Component.m_237113_(dimension(stack).toString()));
    }
}
