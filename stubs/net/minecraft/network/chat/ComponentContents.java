// Stand-in for Minecraft's ComponentContents: the text-bearing part of a chat component.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
