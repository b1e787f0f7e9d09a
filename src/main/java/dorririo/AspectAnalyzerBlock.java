/*
 * A block that carries an AspectAnalyzerEntity and opens an AspectAnalyzerMenu for a player who
 * passes the entity's usable check. When the block is replaced by a different block, it drops the
 * entity's single stored stack. The block position travels with the screen request so that the
 * other side can find the same entity.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.network.NetworkHooks;

public final class AspectAnalyzerBlock extends BaseEntityBlock {
    public AspectAnalyzerBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60913_(1.7f, 1f));
    }

    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new AspectAnalyzerEntity(pos, state); }

    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // The menu opens only when all three conditions hold: the player is server-side, the
        // entity at pos is an analyzer, and the entity's usable check passes; in every other case
        // a result is still returned.
        if (player instanceof ServerPlayer server && world.m_7702_(pos) instanceof AspectAnalyzerEntity analyzer
                && analyzer.usable(player)) {
            NetworkHooks.openScreen(server, new SimpleMenuProvider(
                    (id, inventory, owner) -> new AspectAnalyzerMenu(id, inventory, analyzer), m_49954_()), pos);
        }
        return InteractionResult.m_19078_(world.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState next, boolean moving) {
        // The block comparison skips the drop when only the state changes within the same block.
        // The stack lands at the block centre, offset 0.5 on each axis.
        if (!state.m_60713_(next.m_60734_()) && !world.f_46443_ && world.m_7702_(pos) instanceof AspectAnalyzerEntity analyzer) {
            Containers.m_18992_(world, pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5, analyzer.items.getStackInSlot(0));
        }
        // This runs after the drop, so the entity can still be found at pos when its slot is read.
        super.m_6810_(state, world, pos, next, moving);
    }
}
