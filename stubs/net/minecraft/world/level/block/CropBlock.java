// Stand-in for Minecraft's CropBlock: an ageing plant on farmland (Forge IPlantable).
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraftforge.common.IPlantable;

public class CropBlock extends Block implements IPlantable {
    /**
     * Growth here needs only raw light of 9 or more and then a flat one-in-eight chance per random
     * tick, whereas Minecraft's CropBlock scales that chance by a growth speed worked out from
     * nearby farmland moisture and crops.
     */
    public static final IntegerProperty f_52244_ = IntegerProperty.m_61631_("age", 0, 7);

    public CropBlock(Properties properties) {
        super(properties);
        m_49959_(m_49966_().m_61124_(f_52244_, 0));
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) { builder.m_61104_(f_52244_); }

    protected boolean m_6266_(BlockState state, BlockGetter level, BlockPos pos) { return state.m_60713_(Blocks.f_50093_); }
    protected ItemLike m_6404_() { return Items.f_42404_; }
    public int m_52305_() { return 7; }
    public boolean m_52307_(BlockState state) { return state.m_61143_(f_52244_) >= m_52305_(); }
    public BlockState m_52289_(int age) { return m_49966_().m_61124_(f_52244_, age); }

    public boolean m_7370_(LevelReader level, BlockPos pos, BlockState state, boolean client) { return !m_52307_(state); }

    @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return m_49796_(0, 0, 0, 16, 2 * (state.m_61143_(f_52244_) + 1), 16);
    }

    /**
     * Survival here checks only that the block below sustains the plant, while Minecraft's
     * CropBlock also needs raw light of at least 8 or a view of the sky.
     */
    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        return level.m_8055_(below).canSustainPlant(level, below, Direction.UP, this);
    }

    @Override public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return !state.m_60710_(level, pos) ? Blocks.f_50016_.m_49966_() : state;
    }

    @Override public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (!m_52307_(state) && level.m_45524_(pos, 0) >= 9 && random.m_188503_(8) == 0)
            level.m_7731_(pos, m_52289_(state.m_61143_(f_52244_) + 1), 2);
    }

    @Override public ItemStack m_7397_(BlockGetter level, BlockPos pos, BlockState state) { return new ItemStack(m_6404_()); }

    @Override public BlockState getPlant(BlockGetter level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60713_(this) ? state : m_49966_();
    }
}
