// Stand-in for Minecraft's MenuScreens: the screen factory registered per menu type.
package net.minecraft.client.gui.screens;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;

public class MenuScreens {
    private static final Map<MenuType<?>, ScreenConstructor<?, ?>> SCREENS = new LinkedHashMap<>();

    public static <M extends AbstractContainerMenu, U extends Screen> void m_96206_(
            MenuType<? extends M> type, ScreenConstructor<M, U> factory) {
        if (SCREENS.putIfAbsent(type, factory) != null)
            throw new IllegalStateException("Duplicate attempt to register a screen for " + type);
    }

    @SuppressWarnings("unchecked")
    public static <M extends AbstractContainerMenu> Screen create(MenuType<? extends M> type, M menu,
                                                                  Inventory inventory, Component title) {
        var factory = (ScreenConstructor<M, ?>) SCREENS.get(type);
        // Only builds the screen, or gives null if no factory is registered, while Minecraft's
        // version also opens it and logs a warning when no factory exists.
        return factory == null ? null : factory.m_96214_(menu, inventory, title);
    }

    public interface ScreenConstructor<T extends AbstractContainerMenu, U extends Screen> {
        U m_96214_(T menu, Inventory inventory, Component title);
    }
}
