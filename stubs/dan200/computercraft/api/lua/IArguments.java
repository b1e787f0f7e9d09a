// Stand-in for ComputerCraft's IArguments: the Lua arguments of a call, as Java values.
package dan200.computercraft.api.lua;

public interface IArguments {
    Object get(int index) throws LuaException;
}
