// Stand-in for tc4revival's brain in a jar: stored experience.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class BrainJarBlockEntity extends BlockEntity {
    private int experience;

    public BrainJarBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.BRAIN_JAR_ENTITY.get(), pos, state); }

    public int experience() { return experience; }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("XP", experience);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        experience = tag.m_128451_("XP");
    }
}
