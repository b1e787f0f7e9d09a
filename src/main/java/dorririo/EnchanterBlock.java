/*
 * Defines the enchanter block: a shape 12 pixels high, an EnchanterEntity block entity, a ticker
 * that runs only on the server, a menu opened on use, and item drops on removal. On use, the menu
 * options are computed once from the server player. They go both to the server-side EnchanterMenu
 * and into the open-screen buffer after the block position, so the client can rebuild the same
 * options.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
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
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.network.NetworkHooks;

public final class EnchanterBlock extends BaseEntityBlock {
    public EnchanterBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50201_).m_60913_(5, 2000).m_60955_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Box coordinates are in sixteenths of a block, so a height of 12 covers three quarters of
        // the block.
        return Block.m_49796_(0, 0, 0, 16, 12, 16);
    }

    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new EnchanterEntity(pos, state);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // On the client this returns null, so nothing ticks there. The helper yields a ticker only
        // when the requested type is ENCHANTER_ENTITY.
        return level.f_46443_ ? null : m_152132_(type, Tinkerer.ENCHANTER_ENTITY.get(), (blockLevel, blockPos, blockState, blockEntity) -> blockEntity.tick());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // A failed level check for this player refuses the interaction on both sides.
        if (!level.m_7966_(player, pos)) return InteractionResult.FAIL;
        if (player instanceof ServerPlayer server && level.m_7702_(pos) instanceof EnchanterEntity entity) {
            // Computing the options once keeps the server menu and the bytes sent to the client
            // identical.
            var options = EnchanterMenu.options(server);
            NetworkHooks.openScreen(server,
                    new SimpleMenuProvider((id, inventory, p) -> new EnchanterMenu(id, inventory, entity, options),
                            Component.m_237115_("block.thaumic_tinkerer.osmotic_enchanter")),
                    buffer -> {
                        // The client must read the position first and then the options, in the
                        // same order they are written here.
                        buffer.m_130064_(pos);
                        EnchanterMenu.writeOptions(buffer, options);
                    });
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
        // This runs only on the server, and only when the block itself changes rather than just
        // its state, so state updates drop nothing.
        if (!level.f_46443_ && !state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof EnchanterEntity entity)
            for (var i = 0; i < 2; i++) {
                var item = entity.items.extractItem(i, 1, false);
                if (!item.m_41619_()) Containers.m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), item);
            }
        // super runs last, so the block entity is still present while its items are read above.
        super.m_6810_(state, level, pos, next, moving);
    }
}
