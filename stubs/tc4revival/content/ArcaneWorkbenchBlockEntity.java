// Stand-in for tc4revival's arcane workbench: a 3x3 grid (slots 0-8) and a wand slot (10).
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneWorkbenchBlockEntity extends InventoryBlockEntity {
    public ArcaneWorkbenchBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ARCANE_WORKBENCH_ENTITY.get(), pos, state, 11); }
}
