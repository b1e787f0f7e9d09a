// Stand-in for Forge's FMLCommonSetupEvent: the common setup lifecycle event on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
