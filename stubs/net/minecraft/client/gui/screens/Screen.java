// Stand-in for Minecraft's Screen: size, title and widgets built by init; clicks and keys reach the widgets; nothing is drawn.
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.network.chat.Component;

public abstract class Screen {
    protected final Component f_96539_;
    protected Minecraft f_96541_;
    protected Font f_96547_;
    public int f_96543_;
    public int f_96544_;
    private final List<AbstractWidget> widgets = new ArrayList<>();

    protected Screen(Component title) {
        this.f_96539_ = title;
    }

    public final void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        widgets.clear();
        m_7856_();
    }

    protected void m_7856_() {
    }

    protected <T extends AbstractWidget> T m_142416_(T widget) {
        widgets.add(widget);
        return widget;
    }

    public List<AbstractWidget> m_6702_() {
        return widgets;
    }

    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partial) {
        for (AbstractWidget widget : widgets) widget.m_88315_(graphics, mouseX, mouseY, partial);
    }

    public void m_280273_(GuiGraphics graphics) {
    }

    public boolean m_6375_(double mouseX, double mouseY, int button) {
        for (AbstractWidget widget : List.copyOf(widgets))
            if (widget.m_6375_(mouseX, mouseY, button)) return true;
        return false;
    }

    public boolean m_7979_(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return false;
    }

    public boolean m_6050_(double mouseX, double mouseY, double amount) {
        return false;
    }

    public boolean m_7933_(int key, int scanCode, int modifiers) {
        // Only Escape is handled, and it always closes, while Minecraft also checks
        // shouldCloseOnEsc and handles Tab and arrow focus navigation.
        if (key != 256) return false;
        m_7379_();
        return true;
    }

    public void m_7379_() {
        // Only clears the field directly, while Minecraft's onClose calls setScreen(null).
        if (f_96541_ != null && f_96541_.f_91080_ == this) f_96541_.f_91080_ = null;
    }

    public static boolean m_96638_() {
        var keys = Minecraft.m_91087_().m_91268_().keysDown;
        return keys.contains(340) || keys.contains(344);
    }
}
