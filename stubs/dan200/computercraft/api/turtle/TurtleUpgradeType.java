// Stand-in for ComputerCraft's TurtleUpgradeType: tool or peripheral upgrade.
package dan200.computercraft.api.turtle;

public enum TurtleUpgradeType {
    TOOL,
    PERIPHERAL
}
