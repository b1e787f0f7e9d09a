// Stand-in for the IC2 mod: starts the energy net and moves EU every server tick.
package ic2.core;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import ic2.api.energy.EnergyNet;
import ic2.core.energy.EnergyNetLocal;

@Mod("ic2")
public final class IC2 {
    private static final EnergyNetLocal NET = new EnergyNetLocal();

    public IC2(FMLJavaModLoadingContext context) {
        EnergyNet.instance = NET;
        MinecraftForge.EVENT_BUS.register(IC2.class);
    }

    @SubscribeEvent
    public static void tick(TickEvent.ServerTickEvent event) {
        if (event.phase == TickEvent.Phase.END)
            NET.tick();
    }
}
