// Stand-in for the thaumcraft.api marker for items the Repair enchantment may mend.
package thaumcraft.api;

public interface IRepairable {
}
