// Stand-in for IC2's IEnergyAcceptor: a tile that takes energy from some sides.
package ic2.api.energy.tile;

import net.minecraft.core.Direction;

public interface IEnergyAcceptor extends IEnergyTile {
    boolean acceptsEnergyFrom(IEnergyEmitter emitter, Direction side);
}
