// Stand-in for ComputerCraft's TurtleVerb: what a turtle tool is asked to do.
package dan200.computercraft.api.turtle;

public enum TurtleVerb {
    DIG,
    ATTACK
}
