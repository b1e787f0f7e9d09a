// Stand-in for tc4revival's aspect tooltip rows (a tooltip component of aspect cells); drawing is inert.
package tc4revival.client;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.tooltip.TooltipComponent;

public final class AspectTooltips {
    public record Cell(String aspect, String text) {}

    public record Row(Component label, List<Cell> cells) {}

    public record Data(List<Row> rows, int width) implements TooltipComponent {}

    public static boolean enabled() { return true; }

    private AspectTooltips() {}
}
