/*
 * Block for a machine that stores one item in a `RestorerEntity`. Placement sets its facing, and
 * right-clicks move items in and out on the server. A server-only ticker drives the entity's
 * `tick`, and the block drops its item when it is replaced by another block. Its redstone output
 * is computed from the stored stack on each query.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;

/** Holds a single item; emits a full redstone signal while the held item is repairable. */
public final class RestorerBlock extends BaseEntityBlock {
    /**
     * Horizontal facing, set from the placing player.
     */
    public static final DirectionProperty FACING = BlockStateProperties.f_61374_;

    public RestorerBlock() {
        // Copies the settings of a vanilla block, then sets hardness 5 and blast resistance 10 and
        // marks the block as not occluding.
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60913_(5.0F, 10.0F).m_60955_());
        m_49959_(f_49792_.m_61090_().m_61124_(FACING, Direction.NORTH));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(FACING); }
    /**
     * Facing is set opposite to the placer's horizontal direction, so the front points back at the
     * player.
     */
    @Override public BlockState m_5573_(BlockPlaceContext context) { return m_49966_().m_61124_(FACING, context.m_8125_().m_122424_()); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new RestorerEntity(pos, state); }
    /**
     * `BaseEntityBlock` renders invisibly by default, so the model shape must be requested here.
     */
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Returns no ticker on the client. On the server, the helper yields a ticker only when
        // `type` is the restorer's entity type.
        return level.f_46443_ ? null : m_152132_(type, Tinkerer.RESTORER_ENTITY.get(),
                (world, pos, current, machine) -> machine.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof RestorerEntity machine)) return InteractionResult.PASS;
        if (!level.f_46443_) {
            // A click on a loaded machine always takes the item out, whatever the player holds. If
            // the inventory cannot take it, the item is dropped at the player.
            if (!machine.inventory.getStackInSlot(0).m_41619_()) {
                ItemStack removed = machine.removeItem();
                if (!player.m_150109_().m_36054_(removed)) player.m_36176_(removed, false);
            } else {
                // Only a repairable held stack is accepted. Splitting off 1 moves a single item
                // and shrinks the player's hand stack.
                if (!RestorerEntity.repairable(player.m_21120_(hand))) return InteractionResult.PASS;
                machine.insertItem(player.m_21120_(hand).m_41620_(1));
            }
        }
        // Returns success on the client and consume on the server, so both sides treat the click
        // as handled.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState old, Level level, BlockPos pos, BlockState replacement, boolean moving) {
        // Drops happen only when the block itself changes, not when only its facing changes. This
        // runs before `super`, which removes the block entity.
        if (!old.m_60713_(replacement.m_60734_()) && level.m_7702_(pos) instanceof RestorerEntity machine)
            Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), machine.removeItem());
        super.m_6810_(old, level, pos, replacement, moving);
    }

    @Override public boolean m_7899_(BlockState state) { return true; }
    /**
     * Direct power is the same as weak power, so adjacent blocks are powered as well.
     */
    @Override public int m_6376_(BlockState state, BlockGetter level, BlockPos pos, Direction side) { return m_6378_(state, level, pos, side); }
    @Override public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction side) {
        // Outputs full strength 15 while the stored stack counts as repairable, and 0 otherwise,
        // including when no entity is present.
        return level.m_7702_(pos) instanceof RestorerEntity machine
                && RestorerEntity.repairable(machine.inventory.getStackInSlot(0)) ? 15 : 0;
    }
}
