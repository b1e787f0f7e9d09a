// Stand-in for JEI's IDrawable: something with a size that can be drawn (drawing does nothing here).
package mezz.jei.api.gui.drawable;

import net.minecraft.client.gui.GuiGraphics;

public interface IDrawable {
    int getWidth();

    int getHeight();

    default void draw(GuiGraphics graphics, int xOffset, int yOffset) {
    }
}
