// Stand-in for Minecraft's Packet: a message for a packet listener (never serialized to a socket here).
package net.minecraft.network.protocol;

public interface Packet<T> {
}
