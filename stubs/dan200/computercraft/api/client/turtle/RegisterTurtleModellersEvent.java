// Stand-in for ComputerCraft's RegisterTurtleModellersEvent: collects the client modellers of turtle upgrades.
package dan200.computercraft.api.client.turtle;

import java.util.Map;

import net.minecraftforge.eventbus.api.Event;

import dan200.computercraft.api.turtle.AbstractTurtleUpgrade;
import dan200.computercraft.api.turtle.TurtleUpgradeSerialiser;

public class RegisterTurtleModellersEvent extends Event {
    private final Map<TurtleUpgradeSerialiser<?>, TurtleUpgradeModeller<?>> modellers;

    public RegisterTurtleModellersEvent(Map<TurtleUpgradeSerialiser<?>, TurtleUpgradeModeller<?>> modellers) {
        this.modellers = modellers;
    }

    public <T extends AbstractTurtleUpgrade> void register(TurtleUpgradeSerialiser<T> serialiser,
            TurtleUpgradeModeller<T> modeller) {
        modellers.put(serialiser, modeller);
    }
}
