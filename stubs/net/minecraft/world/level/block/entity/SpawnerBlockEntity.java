// Stand-in for Minecraft's SpawnerBlockEntity: keeps its spawner data, spawns nothing.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

public class SpawnerBlockEntity extends BlockEntity {
    private CompoundTag data = new CompoundTag();

    public SpawnerBlockEntity(BlockPos pos, BlockState state) { super(BlockEntityType.SPAWNER, pos, state); }

    @Override public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        data = tag.m_6426_();
        // Every other key is kept here, while Minecraft's spawner saves only the fields it knows.
        for (String key : new String[]{"id", "x", "y", "z", "ForgeData"}) data.m_128473_(key);
    }

    @Override protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        for (String key : data.m_128431_()) tag.m_128365_(key, data.m_128423_(key).m_6426_());
    }
}
