// Stand-in for tc4revival's deconstruction table: one input slot and the aspect it is breaking down to.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

public class DeconstructionTableBlockEntity extends InventoryBlockEntity {
    private Aspect pending;

    public DeconstructionTableBlockEntity(BlockPos pos, BlockState state) {
        super(TCArcane.DECONSTRUCTION_TABLE_ENTITY.get(), pos, state, 1);
    }

    public Aspect pending() { return pending; }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (pending != null) tag.m_128359_("Aspect", pending.tag());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        pending = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
    }
}
