// Stand-in for tc4revival's arcane ear: a tuned note (0..24) that steps up by one per pitch change.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneEarBlockEntity extends BlockEntity {
    private int note;

    public ArcaneEarBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ARCANE_EAR_ENTITY.get(), pos, state); }

    public int note() { return note; }

    public void changePitch() {
        note = (note + 1) % 25;
        m_6596_();
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128405_("Note", note);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        note = Math.floorMod(tag.m_128451_("Note"), 25);
    }
}
