// Stand-in for Tinkers' ModifiableItem: an item built by a tool definition.
package slimeknights.tconstruct.library.tools.item;

import net.minecraft.world.item.Item;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;

public class ModifiableItem extends Item {
    private final ToolDefinition definition;

    public ModifiableItem(Properties properties, ToolDefinition definition) {
        super(properties);
        this.definition = definition;
    }

    public ToolDefinition getToolDefinition() {
        return definition;
    }
}
