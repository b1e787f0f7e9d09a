/*
 * Button that runs the given action on press and draws a 13-pixel sprite, re-reading the supplied
 * flag each draw to pick its row.
 */
package dorririo;

import java.util.function.BooleanSupplier;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import tc4revival.client.LegacyGui;

/** Legacy sprite toggle: first 13-pixel row unselected, second selected. */
public class LegacyToggle extends Button {
    private final ResourceLocation texture;
    /**
     * Polled on every draw, so outside state changes show without a setter.
     */
    private final BooleanSupplier selected;

    public LegacyToggle(int x, int y, String texture, Component label,
                        BooleanSupplier selected, Runnable action) {
        super(x, y, 13, 13, label, b -> action.run(), f_252438_);
        // A name such as "toggle" resolves to thaumic_tinkerer:textures/gui/toggle.png.
        this.texture = ResourceLocation.parse("thaumic_tinkerer:textures/gui/" + texture + ".png");
        this.selected = selected;
    }

    @Override
    protected void m_87963_(GuiGraphics g, int mx, int my, float ticks) {
        // Sprites sit at texture x 176; a true flag offsets the source y by 13.
        LegacyGui.blit(g, texture, m_252754_(), m_252907_(), 176,
                selected.getAsBoolean() ? 13 : 0, 13, 13);
    }
}
