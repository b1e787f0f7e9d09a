// Stand-in for ComputerCraft's TurtleSide: a turtle's left or right upgrade slot.
package dan200.computercraft.api.turtle;

public enum TurtleSide {
    LEFT,
    RIGHT
}
