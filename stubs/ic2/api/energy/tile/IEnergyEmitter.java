// Stand-in for IC2's IEnergyEmitter: a tile that gives energy to some sides.
package ic2.api.energy.tile;

import net.minecraft.core.Direction;

public interface IEnergyEmitter extends IEnergyTile {
    boolean emitsEnergyTo(IEnergyAcceptor receiver, Direction side);
}
