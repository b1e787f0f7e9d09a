// Stand-in for tc4revival's arcane bore: a focus slot and a pickaxe slot above its base.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

public class ArcaneBoreBlockEntity extends InventoryBlockEntity {
    public ArcaneBoreBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ARCANE_BORE_ENTITY.get(), pos, state, 2); }

    public ItemStack focus() { return m_8020_(0); }
    public ItemStack pick() { return m_8020_(1); }

    public ArcaneBoreWork.Base base() {
        BlockPos below = f_58858_.m_7495_();
        return f_58857_ != null && f_58857_.m_8055_(below).m_60713_(TCArcane.ARCANE_BORE_BASE.get()) ? new ArcaneBoreWork.Base(below) : null;
    }
}
