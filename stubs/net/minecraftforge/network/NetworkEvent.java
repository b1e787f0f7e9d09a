// Stand-in for Forge's NetworkEvent: only its Context, handed to in-process message handlers.
package net.minecraftforge.network;

import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Connection connection;

        public Context(ServerPlayer sender, Connection connection) {
            this.sender = sender;
            this.connection = connection;
        }

        public ServerPlayer getSender() { return sender; }
        public Connection getNetworkManager() { return connection; }
    }
}
