// Stand-in for tc4revival's aura node block entity (only its presence matters to the addon).
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class AuraNodeBlockEntity extends BlockEntity {
    public AuraNodeBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.AURA_NODE_ENTITY.get(), pos, state); }
}
