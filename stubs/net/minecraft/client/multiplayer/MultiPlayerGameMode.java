// Stand-in for Minecraft's MultiPlayerGameMode: a menu button click is handed in-process to the server player's open menu.
package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;

public class MultiPlayerGameMode {
    private final Player server;

    public MultiPlayerGameMode(Player server) {
        this.server = server;
    }

    public void m_105208_(int containerId, int buttonId) {
        var menu = server.f_36096_;
        if (menu.f_38840_ == containerId && menu.m_6875_(server)) menu.m_6366_(server, buttonId);
    }
}
