// Stand-in for Forge's InterModEnqueueEvent: the IMC enqueue lifecycle event on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class InterModEnqueueEvent extends ParallelDispatchEvent {
}
