// Stand-in for EnderStorage's item storage: a 27-slot inventory opened as a chest menu.
package codechicken.enderstorage.storage;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.inventory.ChestMenu;

import codechicken.enderstorage.manager.EnderStorageManager;

public final class EnderItemStorage extends SimpleContainer {
    public static final EnderStorageManager.StorageType<EnderItemStorage> TYPE =
            new EnderStorageManager.StorageType<>(EnderItemStorage::new);

    private EnderItemStorage() {
        super(27);
    }

    public void openContainer(ServerPlayer player, Component title) {
        player.m_5893_(new SimpleMenuProvider((id, inventory, p) -> ChestMenu.m_39237_(id, inventory, this), title));
    }
}
