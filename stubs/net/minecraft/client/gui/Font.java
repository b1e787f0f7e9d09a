// Stand-in for Minecraft's Font: measures text at six pixels a character; nothing is drawn.
package net.minecraft.client.gui;

import net.minecraft.network.chat.FormattedText;

public class Font {
    public int m_92852_(FormattedText text) {
        return width(text.getString());
    }

    int width(String text) {
        // Every character is six pixels here; Minecraft's Font sums each glyph's own width.
        return text.length() * 6;
    }
}
