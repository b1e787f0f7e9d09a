// Stand-in for IC2's IEnergySink: a tile that consumes EU.
package ic2.api.energy.tile;

import net.minecraft.core.Direction;

public interface IEnergySink extends IEnergyAcceptor {
    double getDemandedEnergy();

    double injectEnergy(Direction directionFrom, double amount, double voltage);
}
