// Stand-in for Minecraft's network Connection: an inert handle (no sockets; packets are handled in-process).
package net.minecraft.network;

public class Connection {
}
