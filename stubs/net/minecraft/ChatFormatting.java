// Stand-in for Minecraft's ChatFormatting: the legacy colour and style codes.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK('0', false), DARK_BLUE('1', false), DARK_GREEN('2', false), DARK_AQUA('3', false), DARK_RED('4', false),
    DARK_PURPLE('5', false), GOLD('6', false), GRAY('7', false), DARK_GRAY('8', false), BLUE('9', false),
    GREEN('a', false), AQUA('b', false), RED('c', false), LIGHT_PURPLE('d', false), YELLOW('e', false),
    WHITE('f', false), OBFUSCATED('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true),
    ITALIC('o', true), RESET('r', false);

    private final char code;
    private final boolean format;

    ChatFormatting(char code, boolean format) {
        this.code = code;
        this.format = format;
    }

    public boolean m_126664_() { return !format && this != RESET; }
    public String m_126666_() { return name().toLowerCase(Locale.ROOT); }

    /**
     * Only an exact lowercase name matches here, while Minecraft lowercases the argument and drops
     * non-letters first, so "Gold" finds GOLD there.
     */
    public static ChatFormatting m_126657_(String name) {
        for (ChatFormatting f : values()) if (f.m_126666_().equals(name)) return f;
        return null;
    }

    @Override public String toString() { return "\u00a7" + code; }
}
