// Stand-in for ComputerCraft's TurtleUpgradeModeller: how a turtle upgrade is drawn (inert).
package dan200.computercraft.api.client.turtle;

import dan200.computercraft.api.turtle.AbstractTurtleUpgrade;

public interface TurtleUpgradeModeller<T extends AbstractTurtleUpgrade> {
    static <T extends AbstractTurtleUpgrade> TurtleUpgradeModeller<T> flatItem() {
        // Draws nothing in this stub, unlike ComputerCraft's flatItem, which models the upgrade's
        // item.
        return new TurtleUpgradeModeller<>() {};
    }
}
