/*
 * A thin plate-shaped block that holds a SummoningTabletEntity, renders from its model, and hands
 * that entity a ticker only on the server, where the summon logic runs.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class SummoningTabletBlock extends BaseEntityBlock {
    public SummoningTabletBlock() {
        // Strength 3.0 with blast resistance 50.0. The m_60955_ flag is applied as well, along
        // with the block's sound type.
        super(BlockBehaviour.Properties.m_284310_().m_60913_(3.0F, 50.0F).m_60918_(SoundType.f_56743_).m_60955_());
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock defaults to an invisible render shape, so MODEL is needed for the block
        // model to be drawn.
        return RenderShape.MODEL;
    }

    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // Coordinates are in pixels: 0 to 16 across x and z and 0 to 2 in height, giving a
        // full-width plate 2 pixels high.
        return Block.m_49796_(0, 0, 0, 16, 2, 16);
    }

    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new SummoningTabletEntity(pos, state);
    }

    // Ticks only on the server side
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // m_152132_ returns a ticker only when the requested type matches the tablet's registered
        // type, and the lambda forwards each tick to the entity.
        return level.f_46443_ ? null : m_152132_(type, Tinkerer.SUMMONING_TABLET_ENTITY.get(),
                (l, p, s, be) -> be.tick());
    }

}
