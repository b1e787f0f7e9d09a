/*
 * A block with a CAMOUFLAGED boolean state whose block entity is an InterfaceEntity. Where
 * f_46443_ is false, the entity is ticked to call refreshDestination. Right-clicking checks the
 * held item and then passes a cover block state to the entity's camouflage, or null when the hand
 * is empty.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.BlockHitResult;

public final class InterfaceBlock extends BaseEntityBlock {
    public static final BooleanProperty CAMOUFLAGED = BooleanProperty.m_61465_("camouflaged");

    public InterfaceBlock() {
        super(BlockBehaviour.Properties.m_60926_(Blocks.f_50075_).m_60913_(3f, 10f).m_60955_());
        // The default state starts uncamouflaged, which relies on CAMOUFLAGED being added to the
        // state definition in m_7926_.
        m_49959_(f_49792_.m_61090_().m_61124_(CAMOUFLAGED, false));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(CAMOUFLAGED); }
    @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new InterfaceEntity(pos, state); }
    /**
     * No ticker is returned where f_46443_ is true, and m_152132_ only yields one when the type
     * matches Tinkerer.INTERFACE_ENTITY.
     */
    @Override public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) { return level.f_46443_ ? null : m_152132_(type, Tinkerer.INTERFACE_ENTITY.get(), (lvl, pos, blockState, blockEntity) -> blockEntity.refreshDestination()); }
    @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (!(level.m_7702_(pos) instanceof InterfaceEntity entity)) return InteractionResult.PASS;
        ItemStack stack = player.m_21120_(hand);
        // An empty hand leaves this null, so camouflage receives null.
        BlockState cover = null;
        if (!stack.m_41619_()) {
            // Items that are not blocks give PASS, and so do interface blocks, so an interface can
            // never cover another interface.
            if (!(stack.m_41720_() instanceof BlockItem item) || item.m_40614_() instanceof InterfaceBlock) return InteractionResult.PASS;
            cover = item.m_40614_().m_49966_();
            // A cover is refused when it has its own block entity, when its render shape is not
            // MODEL, or when m_60838_ is false at this position.
            if (cover.m_155947_() || cover.m_60799_() != RenderShape.MODEL || !cover.m_60838_(level, pos)) return InteractionResult.PASS;
            // For covers with the pillar axis property, the axis is taken from the hit result's
            // m_82434_().m_122434_().
            if (cover.m_61138_(RotatedPillarBlock.f_55923_)) cover = cover.m_61124_(RotatedPillarBlock.f_55923_, hit.m_82434_().m_122434_());
        }
        // Permission is checked only after the item checks, so invalid items give PASS rather than
        // FAIL.
        if (!level.m_7966_(player, pos)) return InteractionResult.FAIL;
        // The entity is changed only where f_46443_ is false, while both sides return the result
        // of m_19078_.
        if (!level.f_46443_) entity.camouflage(cover);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
