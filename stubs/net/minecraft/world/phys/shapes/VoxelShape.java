// Stand-in for Minecraft's VoxelShape: a union of boxes in block-local coordinates.
package net.minecraft.world.phys.shapes;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class VoxelShape {
    final List<AABB> boxes;

    VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }

    public boolean m_83281_() { return boxes.isEmpty(); }
    /**
     * Returns the boxes exactly as built; Minecraft's version merges adjacent voxel boxes, so
     * counts and splits can differ.
     */
    public List<AABB> m_83299_() { return boxes; }

    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        AABB b = boxes.get(0);
        for (AABB o : boxes) b = b.m_82367_(o);
        return b;
    }

    public BlockHitResult m_83220_(Vec3 from, Vec3 to, BlockPos pos) {
        if (boxes.isEmpty()) return null;
        Vec3 delta = to.m_82546_(from);
        if (delta.m_82556_() < 1.0E-7) return null;
        Vec3 local = from.m_82546_(Vec3.m_82528_(pos));
        for (AABB b : boxes)
            if (b.m_82390_(local)) return new BlockHitResult(from, Direction.m_122372_(delta).m_122424_(), pos, true);
        double best = Double.MAX_VALUE;
        Direction face = null;
        for (AABB b : boxes) {
            Direction[] f = new Direction[1];
            double t = b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()).clipFraction(from, to, f);
            if (t >= 0 && t < best) { best = t; face = f[0]; }
        }
        return face == null ? null : new BlockHitResult(from.m_82549_(delta.m_82490_(best)), face, pos, false);
    }
}
