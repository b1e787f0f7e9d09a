// Stand-in for Minecraft's MutableComponent: a component whose formatting and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings = new ArrayList<>();
    private final Set<ChatFormatting> formats = EnumSet.noneOf(ChatFormatting.class);

    public MutableComponent(ComponentContents contents) { this.contents = contents; }

    @Override public ComponentContents m_214077_() { return contents; }
    @Override public List<Component> m_7360_() { return siblings; }
    @Override public Set<ChatFormatting> formats() { return formats; }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }

    public MutableComponent m_130940_(ChatFormatting format) {
        if (format == ChatFormatting.RESET) formats.clear();
        else {
            if (format.m_126664_()) formats.removeIf(ChatFormatting::m_126664_);
            formats.add(format);
        }
        return this;
    }

    @Override public boolean equals(Object o) {
        return o instanceof MutableComponent c && c.contents.equals(contents) && c.siblings.equals(siblings) && c.formats.equals(formats);
    }

    @Override public int hashCode() { return contents.hashCode() * 31 + siblings.hashCode(); }
    /**
     * Gives the JSON form, unlike Minecraft, whose toString prints the contents, siblings and
     * style in a debug layout.
     */
    @Override public String toString() { return Serializer.m_130703_(this); }
}
