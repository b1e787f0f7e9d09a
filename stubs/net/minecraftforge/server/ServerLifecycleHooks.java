// Stand-in for Forge's ServerLifecycleHooks: the running server, set by the launcher when it starts.
package net.minecraftforge.server;

import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleHooks {
    private static MinecraftServer currentServer;

    private ServerLifecycleHooks() {}

    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    /**
     * Only stores the server; Forge also posts ServerAboutToStartEvent and clears the server once
     * it stops.
     */
    public static void handleServerAboutToStart(MinecraftServer server) {
        currentServer = server;
    }
}
