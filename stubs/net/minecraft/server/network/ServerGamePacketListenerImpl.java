// Stand-in for Minecraft's ServerGamePacketListenerImpl: no client is connected in-process, so sends and teleports are dropped (as for Forge's fake players).
package net.minecraft.server.network;

import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;

public class ServerGamePacketListenerImpl {
    public final ServerPlayer f_9743_;

    public ServerGamePacketListenerImpl(ServerPlayer player) { f_9743_ = player; }

    public void m_9829_(Packet<?> packet) {}
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {}
}
