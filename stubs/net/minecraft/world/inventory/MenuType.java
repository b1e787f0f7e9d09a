// Stand-in for Minecraft's MenuType: a registered factory of client-side menus.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Inventory;

public class MenuType<T extends AbstractContainerMenu> {
    /**
     * Minecraft registers this type under the id generic_9x3, while here it is a bare constant
     * with no registry entry.
     */
    public static final MenuType<ChestMenu> f_39957_ = new MenuType<>((id, inventory) -> ChestMenu.m_39237_(id, inventory, new net.minecraft.world.SimpleContainer(27)));
    private final MenuSupplier<T> constructor;

    public MenuType(MenuSupplier<T> constructor) { this.constructor = constructor; }

    public T m_39985_(int id, Inventory inventory) { return constructor.m_39994_(id, inventory); }

    public interface MenuSupplier<T extends AbstractContainerMenu> {
        T m_39994_(int id, Inventory inventory);
    }
}
