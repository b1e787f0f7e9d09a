/*
 * Removes GasBlock blocks in a cube around a position on the owner's behalf and returns how many
 * were removed. Each position must pass m_46805_ and the owner's m_7966_ check and hold a
 * GasBlock. It must also survive a Forge BreakEvent that no listener cancels and that leaves the
 * state unchanged.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

public final class GasClearing {
    public static int clear(ServerLevel world, BlockPos origin, Player owner) {
        int cleared = 0;
        // Offsets -3 to +2 inclusive give six positions per axis, 216 in all, so the cube reaches
        // one block further on the negative side.
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-3, -3, -3), origin.m_7918_(2, 2, 2))) {
            if (!world.m_46805_(pos) || !world.m_7966_(owner, pos)) {
                continue;
            }
            BlockState state = world.m_8055_(pos);
            if (!(state.m_60734_() instanceof GasBlock)) {
                continue;
            }
            BlockEvent.BreakEvent event = new BlockEvent.BreakEvent(world, pos.m_7949_(), state, owner);
            // A cancelled event, or a listener that changed the block during posting, skips the
            // position.
            if (MinecraftForge.EVENT_BUS.post(event) || world.m_8055_(pos) != state) {
                continue;
            }
            if (world.m_7471_(pos, false)) {
                cleared++;
            }
        }
        return cleared;
    }

    private GasClearing() {
    }
}
