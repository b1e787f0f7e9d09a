// Stand-in for ComputerCraft's IPeripheral: a block's Lua-facing object.
package dan200.computercraft.api.peripheral;

public interface IPeripheral {
    String getType();

    default Object getTarget() {
        return null;
    }

    boolean equals(IPeripheral other);
}
