/*
 * Block backed by a FunnelEntity whose single slot holds a filled essentia or void jar. When
 * level.f_46443_ is false, m_6227_ either takes the stored stack out for the player or moves one
 * item from the hand into the empty slot if the slot's isItemValid accepts it; otherwise it
 * passes. The ticker that drives FunnelEntity.tick is only attached when f_46443_ is false.
 * m_6810_ scatters the stored stack when the next state belongs to a different block.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class FunnelBlock extends BaseEntityBlock {
    public FunnelBlock() {
        super(Properties.m_60926_(Blocks.f_50069_)
                .m_60913_(3.0F, 8.0F)
                .m_60955_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The box covers the full 16 by 16 footprint but only 2 of 16 units in height, a thin base
        // plate.
        return Block.m_49796_(0.0D, 0.0D, 0.0D, 16.0D, 2.0D, 16.0D);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return Shapes.m_83144_();
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new FunnelEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock otherwise defaults to INVISIBLE, so MODEL is needed for the block itself
        // to be drawn; FunnelRenderer only draws the held jar.
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // When f_46443_ is true no ticker is returned, so the essentia transfer in
        // FunnelEntity.tick runs on one side only.
        return level.f_46443_ ? null : m_152132_(type, Tinkerer.FUNNEL_ENTITY.get(),
                (tickLevel, tickPos, tickState, entity) -> entity.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
                                     BlockHitResult hit) {
        BlockEntity block = level.m_7702_(pos);
        // A missing or foreign block entity at this position leaves the use to other handlers.
        if (!(block instanceof FunnelEntity entity)) {
            return InteractionResult.PASS;
        }
        if (!level.f_46443_) {
            // A filled slot takes priority: its stack is taken out even if the player holds
            // another valid jar.
            if (!entity.inventory.getStackInSlot(0).m_41619_()) {
                ItemStack stack = entity.remove();
                // When m_36054_ returns false, the stack is given to m_36176_ instead.
                if (!player.m_150109_().m_36054_(stack)) {
                    player.m_36176_(stack, false);
                }
            } else if (entity.inventory.isItemValid(0, player.m_21120_(hand))) {
                // Only the count split off by m_41620_ with 1 enters the slot, matching its limit
                // of one item.
                entity.inventory.setStackInSlot(0, player.m_21120_(hand).m_41620_(1));
            } else {
                return InteractionResult.PASS;
            }
        }
        // On the client side this line is reached for every funnel use, including ones the server
        // then passes on.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // Comparing against next keeps the jar when the state changes to another state of the same
        // block. remove also empties the slot, so the stack is dropped once.
        if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof FunnelEntity entity) {
            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), entity.remove());
        }
        // The entity lookup above happens before super, while the funnel's entity can still be
        // read.
        super.m_6810_(state, level, pos, next, moving);
    }
}
