// Stand-in for Minecraft's ClientGamePacketListener: the type parameter of client-bound game packets.
package net.minecraft.network.protocol.game;

public interface ClientGamePacketListener {
}
