/*
 * Defines a block with a block entity that entities stand on from above but sneaking players drop
 * through, and that can take on another block's look. Right-clicking with a suitable block item
 * stores that block's default state in the PlatformEntity as its cover and sets the CAMOUFLAGED
 * state property. Right-clicking with an empty hand clears the cover. PlatformRenderer then draws
 * the stored cover.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class PlatformBlock extends BaseEntityBlock {
    /**
     * The default state starts uncovered; CAMOUFLAGED must also be added in m_7926_, because
     * setting a property the state definition lacks throws.
     */
    public PlatformBlock() { super(BlockBehaviour.Properties.m_60926_(Blocks.f_50705_).m_60913_(2F, 5F).m_60955_().m_60988_()); m_49959_(f_49792_.m_61090_().m_61124_(InterfaceBlock.CAMOUFLAGED, false)); }
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(InterfaceBlock.CAMOUFLAGED); }
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new PlatformEntity(pos, state); }
    public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }
    // Solid only for entities standing on top that are not sneaking players
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { if (context instanceof EntityCollisionContext entityContext && entityContext.m_193113_() != null) { var entity = entityContext.m_193113_(); return entity.m_20186_() >= pos.m_123342_() + 1 - 1e-05 && !(entity instanceof Player p && p.m_6144_()) ? Shapes.m_83144_() : Shapes.m_83040_(); } return Shapes.m_83040_(); }
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // Without the matching block entity there is nowhere to store a cover, so the click passes
        // on to other handlers.
        if (!(level.m_7702_(pos) instanceof PlatformEntity platform)) return InteractionResult.PASS;
        var held = player.m_21120_(hand);
        BlockState cover = null;
        if (!held.m_41619_()) {
            // Non-block items, other platforms and InterfaceBlock items are refused, so a platform
            // is never covered by a camouflaging block.
            if (!(held.m_41720_() instanceof BlockItem item) || item.m_40614_() instanceof PlatformBlock || item.m_40614_() instanceof InterfaceBlock) return InteractionResult.PASS;
            cover = item.m_40614_().m_49966_();
            // The cover must render as a solid full block with a plain model and carry no block
            // entity of its own, which are the same cases PlatformRenderer agrees to draw.
            if (cover.m_155947_() || !cover.m_60838_(level, pos) || cover.m_60799_() != RenderShape.MODEL) return InteractionResult.PASS;
            // Pillar blocks such as logs are turned to the axis of the clicked face, so clicking
            // the top face gives a vertical axis.
            if (cover.m_61138_(RotatedPillarBlock.f_55923_)) cover = cover.m_61124_(RotatedPillarBlock.f_55923_, hit.m_82434_().m_122434_());
        }
        // Permission checks run after item validation, so refused items pass rather than fail. An
        // empty hand reaches this point with cover still null, which clears the cover.
        if (!level.m_7966_(player, pos) || !player.m_36204_(pos, hit.m_82434_(), held)) return InteractionResult.FAIL;
        // Only the server changes the cover; clients learn of it through the block update that
        // PlatformEntity.cover sends.
        if (!level.f_46443_) platform.cover(cover);
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
