// Stand-in for Forge's InterModProcessEvent: the IMC processing lifecycle event on the mod bus.
package net.minecraftforge.fml.event.lifecycle;

public class InterModProcessEvent extends ParallelDispatchEvent {
}
