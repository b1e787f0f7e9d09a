// Stand-in for IC2's ILocatable: where an energy tile is.
package ic2.api.info;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

public interface ILocatable {
    BlockPos getPosition();

    Level getWorldObj();
}
