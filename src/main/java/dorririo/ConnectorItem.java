/*
 * Links blocks and golems in two steps, with the pending source kept in the stack's own tag. The
 * first use on a transvector link or golem connector stores that block's packed position and
 * dimension. A later use on a block in the same dimension asks a transvector source to link to the
 * clicked position. Hitting a golem while holding a stored golem-connector source binds the golem
 * through the connector. Only the server reads or writes the tag.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

import tc4revival.content.GolemEntity;

/** Links transvectors to their targets and golems to golem connectors. */
public final class ConnectorItem extends Item {
    /**
     * Limited to one per stack, since each stack holds a single pending source.
     */
    public ConnectorItem() { super(new Item.Properties().m_41487_(1)); }

    @Override public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // The client reports success without touching the tag; the server does the real work and
        // syncs the stack.
        if (level.f_46443_) return InteractionResult.SUCCESS;
        ItemStack stack = context.m_43722_();
        BlockPos pos = context.m_8083_();
        CompoundTag tag = stack.m_41784_();
        // First click: only the two linkable block entity types can become a source; PASS on any
        // other block lets normal use go ahead.
        if (!tag.m_128441_("Source")) {
            BlockEntity entity = level.m_7702_(pos);
            if (!(entity instanceof TransvectorLink) && !(entity instanceof GolemConnectorEntity)) return InteractionResult.PASS;
            // The position is stored as a packed long, and BlockPos.m_122022_ rebuilds it on the
            // next use.
            tag.m_128356_("Source", pos.m_121878_());
            tag.m_128359_("Dimension", dimension(level));
            return InteractionResult.SUCCESS;
        }
        // A stored position from another dimension names a different block, so the source is
        // dropped and the use fails.
        if (!tag.m_128461_("Dimension").equals(dimension(level))) {
            clear(stack);
            return InteractionResult.FAIL;
        }
        // If the source is no longer a transvector (for example a golem connector, or a block that
        // has been broken), the click just clears the stack. A refused link returns FAIL and keeps
        // the source, so another target can be tried.
        if (level.m_7702_(BlockPos.m_122022_(tag.m_128454_("Source"))) instanceof TransvectorLink link) {
            if (!link.link(pos)) return InteractionResult.FAIL;
        }
        clear(stack);
        return InteractionResult.SUCCESS;
    }

    /**
     * Golem binding needs a server, a golem target and a stored source. Any failed check after
     * that returns FAIL and leaves the source in place.
     */
    @Override public InteractionResult m_6880_(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
        Level level = player.m_9236_();
        if (level.f_46443_ || !(target instanceof GolemEntity golem) || !stack.m_41782_()
                || !stack.m_41783_().m_128441_("Source")) return InteractionResult.PASS;
        CompoundTag tag = stack.m_41783_();
        if (tag.m_128461_("Dimension").equals(dimension(level))
                && level.m_7702_(BlockPos.m_122022_(tag.m_128454_("Source"))) instanceof GolemConnectorEntity connector
                && connector.bind(player, golem)) {
            // Clears the stack held in the used hand once the connector accepts the golem.
            clear(player.m_21120_(hand));
            return InteractionResult.SUCCESS;
        }
        return InteractionResult.FAIL;
    }

    /**
     * The dimension key's location as text, such as "minecraft:overworld"; only equality with the
     * stored value is checked.
     */
    private static String dimension(Level level) { return level.m_46472_().m_135782_().toString(); }

    /**
     * Removes both keys so that the next use goes through the first-click branch again.
     */
    private static void clear(ItemStack stack) {
        stack.m_41749_("Source");
        stack.m_41749_("Dimension");
    }
}
