// Stand-in for tc4revival's arcane pedestal: one display slot, synced to clients on change.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ArcanePedestalBlockEntity extends InventoryBlockEntity {
    public ArcanePedestalBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ARCANE_PEDESTAL_ENTITY.get(), pos, state, 1); }
}
