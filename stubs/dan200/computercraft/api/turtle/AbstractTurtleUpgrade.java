// Stand-in for ComputerCraft's AbstractTurtleUpgrade: a turtle upgrade with its kind and crafting item.
package dan200.computercraft.api.turtle;

import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public abstract class AbstractTurtleUpgrade {
    private final TurtleUpgradeType type;
    private final ItemStack stack;

    /**
     * The id and adjective are dropped here; ComputerCraft keeps them for its upgrade getters.
     */
    protected AbstractTurtleUpgrade(ResourceLocation id, TurtleUpgradeType type, String adjective, ItemStack stack) {
        this.type = type;
        this.stack = stack;
    }

    public final TurtleUpgradeType getType() {
        return type;
    }

    public final ItemStack getCraftingItem() {
        return stack;
    }

    public TurtleCommandResult useTool(ITurtleAccess turtle, TurtleSide side, TurtleVerb verb, Direction direction) {
        return TurtleCommandResult.failure(null);
    }
}
