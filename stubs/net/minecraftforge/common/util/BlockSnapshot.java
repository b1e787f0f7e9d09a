// Stand-in for Forge's BlockSnapshot: a recorded block state and block entity NBT that can be put back.
package net.minecraftforge.common.util;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BlockSnapshot {
    private final ResourceKey<Level> dim;
    private final LevelAccessor level;
    private final BlockPos pos;
    private final int flag;
    private final BlockState block;
    private final CompoundTag nbt;

    private BlockSnapshot(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, BlockState state, CompoundTag nbt, int flag) {
        this.dim = dim; this.level = level; this.pos = pos.m_7949_(); this.block = state; this.nbt = nbt; this.flag = flag;
    }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos) { return create(dim, level, pos, 3); }

    public static BlockSnapshot create(ResourceKey<Level> dim, LevelAccessor level, BlockPos pos, int flag) {
        BlockEntity entity = level.m_7702_(pos);
        return new BlockSnapshot(dim, level, pos, level.m_8055_(pos), entity == null ? null : entity.m_187480_(), flag);
    }

    public ResourceKey<Level> getDimension() { return dim; }
    public LevelAccessor getLevel() { return level; }
    public BlockPos getPos() { return pos; }
    public int getFlag() { return flag; }
    public CompoundTag getTag() { return nbt; }
    public BlockState getReplacedBlock() { return block; }
    public BlockState getCurrentBlock() { return level.m_8055_(pos); }

    public boolean restore() { return restore(false, true); }

    public boolean restore(boolean force, boolean notifyNeighbors) {
        if (getCurrentBlock() != block && !force) return false;
        level.m_7731_(pos, block, notifyNeighbors ? 3 : 2);
        if (nbt != null) {
            BlockEntity entity = level.m_7702_(pos);
            if (entity != null) {
                entity.m_142466_(nbt);
                entity.m_6596_();
            }
        }
        return true;
    }
}
