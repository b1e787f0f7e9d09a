/*
 * A block whose render shape is RenderShape.INVISIBLE. When m_6807_ runs, it passes itself and the
 * value 62 to the world's m_186460_. Its m_213897_ hook calls m_7471_ on its own position with
 * false, and no other state is kept.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;

public final class ForcefieldBlock extends Block {
    public ForcefieldBlock() {
        super(Properties.m_284310_()
                .m_60978_(0.0F)
                .m_222994_()
                .m_60955_()
                .m_60971_((state, level, pos) -> false)
                .m_60960_((state, level, pos) -> false));
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public void m_6807_(BlockState state, Level world, BlockPos pos, BlockState old, boolean moving) {
        world.m_186460_(pos, this, 62);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
        world.m_7471_(pos, false);
    }
}
