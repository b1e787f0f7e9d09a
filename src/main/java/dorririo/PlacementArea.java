/*
 * Returns the block positions one placement covers: a box centred on the origin in X and Z and
 * rising from it in Y, with axes collapsed to zero depending on the hit face, the facing and the
 * pitch.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;

/** Pure extent calculation used by mirror preview and server placement. */
public final class PlacementArea {
    public static List<BlockPos> positions(BlockPos origin, Direction face, Direction facing,
                                           float pitch, int size) {
        // Size is forced odd, clamped to 3..11, then halved: 4 becomes 5 and range 2, and 12
        // becomes 11 and range 5.
        int range = (Math.max(3, Math.min(11, size | 1)) - 1) / 2;
        boolean horizontal = face.m_122434_().m_122478_();
        int x = face.m_122434_() == Direction.Axis.X ? 0
                : horizontal && pitch <= 75.0F && facing.m_122434_() == Direction.Axis.X ? 0 : range;
        int y = horizontal && pitch > 75.0F ? 0 : range;
        int z = face.m_122434_() == Direction.Axis.Z ? 0
                : horizontal && pitch <= 75.0F && facing.m_122434_() == Direction.Axis.Z ? 0 : range;
        ArrayList<BlockPos> result = new ArrayList<>();
        for (int dx = -x; dx <= x; dx++) {
            // Y runs from 0 to 2y, so the area starts at the origin and grows upward.
            for (int dy = 0; dy <= y * 2; dy++) {
                for (int dz = -z; dz <= z; dz++) result.add(origin.m_7918_(dx, dy, dz));
            }
        }
        return result;
    }

    private PlacementArea() {
    }
}
