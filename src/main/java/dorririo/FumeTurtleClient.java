/*
 * Client-only wiring. Once register has added the listener to the mod event bus, it gives the fume
 * upgrade's serialiser the flat-item turtle modeller from the ComputerCraft API.
 */
package dorririo;

import dan200.computercraft.api.client.turtle.RegisterTurtleModellersEvent;
import dan200.computercraft.api.client.turtle.TurtleUpgradeModeller;

import net.minecraftforge.eventbus.api.IEventBus;

public final class FumeTurtleClient {
    public static void register(IEventBus bus) {
        bus.addListener(FumeTurtleClient::models);
    }

    private static void models(RegisterTurtleModellersEvent event) {
        event.register(FumeTurtleUpgrade.SERIALISER.get(), TurtleUpgradeModeller.flatItem());
    }

    private FumeTurtleClient() {
    }
}
