// Stand-in for EnderStorage's ender chest block entity: a frequency whose shared storage it shows.
package codechicken.enderstorage.tile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import codechicken.enderstorage.EnderStorage;
import codechicken.enderstorage.api.Frequency;
import codechicken.enderstorage.manager.EnderStorageManager;
import codechicken.enderstorage.storage.EnderItemStorage;

public final class TileEnderChest extends BlockEntity {
    /**
     * The frequency is never written to NBT here, unlike EnderStorage's tile, which saves it.
     */
    private final Frequency frequency = new Frequency();

    public TileEnderChest(BlockPos pos, BlockState state) {
        super(EnderStorage.ENDER_CHEST_ENTITY.get(), pos, state);
    }

    public Frequency getFrequency() {
        return frequency;
    }

    public Container getStorage() {
        return EnderStorageManager.instance(m_58904_() != null && m_58904_().f_46443_)
                .getStorage(frequency, EnderItemStorage.TYPE);
    }
}
