// Stand-in for the Curios mod: loads entity slot data and ticks worn curios.
package top.theillusivec4.curios;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.common.CuriosEvents;

@Mod("curios")
public final class Curios {
    public Curios() {
        MinecraftForge.EVENT_BUS.register(CuriosEvents.class);
    }
}
