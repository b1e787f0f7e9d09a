/*
 * A block that hosts a WarpGateEntity. The block creates the entity and, on the server only, ticks
 * it so sneaking players on top are prompted. A right-click passes to the entity's open method in
 * storage mode, unless the player holds an unbound sky pearl. When the block is replaced by a
 * different block, the entity's ten pearl slots are dropped into the world before the base removal
 * runs.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public final class WarpGateBlock extends BaseEntityBlock {
    public WarpGateBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50069_).m_60913_(5, 2000).m_60955_());
    }
    @Override
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new WarpGateEntity(pos, state);
    }
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T>
    m_142354_(Level world, BlockState state, BlockEntityType<T> type) {
        // Gates only tick on the server
        return world.f_46443_ ? null : m_152132_(type, Tinkerer.WARP_GATE_ENTITY.get(),
                (level, pos, blockState, entity) -> ((WarpGateEntity) entity).tick());
    }
    @Override
    public InteractionResult m_6227_(BlockState state, Level world, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Returning PASS for an unbound sky pearl keeps the gate from consuming the click, so the
        // held item's own use can run instead.
        if (player.m_21120_(hand).m_150930_(Tinkerer.SKY_PEARL.get())
                && !SkyPearlItem.bound(player.m_21120_(hand)))
            return InteractionResult.PASS;
        // The screen is opened only on the server. The side-dependent result is still returned on
        // both sides.
        if (!world.f_46443_ && world.m_7702_(pos) instanceof WarpGateEntity gate) gate.open(player, false);
        return InteractionResult.m_19078_(world.f_46443_);
    }
    @Override
    public void m_6810_(BlockState state, Level world, BlockPos pos, BlockState next, boolean moving) {
        // A change of state within this same block skips the drop, so the stored pearls survive
        // it.
        if (!state.m_60713_(next.m_60734_()) && world.m_7702_(pos) instanceof WarpGateEntity gate) {
            // The count of ten matches the size of the entity's handler.
            for (int i = 0; i < 10; i++)
                Containers.m_18992_(world, pos.m_123341_() + 0.5,
                        pos.m_123342_() + 0.5, pos.m_123343_() + 0.5, gate.items.getStackInSlot(i));
            world.m_46717_(pos, this);
        }
        super.m_6810_(state, world, pos, next, moving);
    }
}
