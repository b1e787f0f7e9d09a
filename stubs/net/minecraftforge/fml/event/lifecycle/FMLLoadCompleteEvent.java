// Stand-in for Forge's FMLLoadCompleteEvent: the load complete lifecycle event on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class FMLLoadCompleteEvent extends ParallelDispatchEvent {
}
