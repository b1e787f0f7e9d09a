// Stand-in for IC2's IEnergyNet: the tiles of the energy net, by level and position.
package ic2.api.energy;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

import ic2.api.energy.tile.IEnergyTile;

public interface IEnergyNet {
    IEnergyTile getSubTile(Level level, BlockPos pos);

    void addTileUnchecked(IEnergyTile tile);

    void removeTile(IEnergyTile tile);

    List<IEnergyTile> getAdjacentConnections(IEnergyTile tile);
}
