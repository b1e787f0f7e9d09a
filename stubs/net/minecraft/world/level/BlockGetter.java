// Stand-in for Minecraft's BlockGetter: read access to block states, block entities and fluids, plus block ray tracing.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

public interface BlockGetter {
    BlockEntity m_7702_(BlockPos pos);
    BlockState m_8055_(BlockPos pos);
    default FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }
    int m_141937_();
    int m_141928_();
    default int m_151558_() { return m_141937_() + m_141928_(); }
    default boolean m_151570_(BlockPos pos) { return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_(); }

    default BlockHitResult m_45547_(ClipContext context) {
        Vec3 from = context.m_45702_(), to = context.m_45693_();
        Vec3 delta = to.m_82546_(from);
        BlockHitResult miss = BlockHitResult.m_82426_(to, Direction.m_122366_(delta.f_82479_, delta.f_82480_, delta.f_82481_), BlockPos.m_274446_(to));
        if (from.equals(to)) return miss;
        double ex = to.f_82479_ - 1.0E-7 * Math.signum(delta.f_82479_), ey = to.f_82480_ - 1.0E-7 * Math.signum(delta.f_82480_), ez = to.f_82481_ - 1.0E-7 * Math.signum(delta.f_82481_);
        double sx = from.f_82479_ + 1.0E-7 * Math.signum(delta.f_82479_), sy = from.f_82480_ + 1.0E-7 * Math.signum(delta.f_82480_), sz = from.f_82481_ + 1.0E-7 * Math.signum(delta.f_82481_);
        int x = (int) Math.floor(sx), y = (int) Math.floor(sy), z = (int) Math.floor(sz);
        int tx = (int) Math.floor(ex), ty = (int) Math.floor(ey), tz = (int) Math.floor(ez);
        double dx = ex - sx, dy = ey - sy, dz = ez - sz;
        int stepX = (int) Math.signum(dx), stepY = (int) Math.signum(dy), stepZ = (int) Math.signum(dz);
        double tDx = stepX == 0 ? Double.MAX_VALUE : stepX / dx, tDy = stepY == 0 ? Double.MAX_VALUE : stepY / dy, tDz = stepZ == 0 ? Double.MAX_VALUE : stepZ / dz;
        double tMx = tDx * (stepX > 0 ? 1 - frac(sx) : frac(sx)), tMy = tDy * (stepY > 0 ? 1 - frac(sy) : frac(sy)), tMz = tDz * (stepZ > 0 ? 1 - frac(sz) : frac(sz));
        // The walk is capped at 4096 steps, so a longer ray reports a miss here even if it would
        // hit further on. Minecraft's traversal has no such cap.
        for (int guard = 0; guard < 4096; guard++) {
            BlockPos pos = new BlockPos(x, y, z);
            BlockHitResult hit = clipBlock(context, pos, from, to);
            if (hit != null) return hit;
            if (x == tx && y == ty && z == tz) break;
            if (tMx > 1 && tMy > 1 && tMz > 1) break;
            if (tMx < tMy) {
                if (tMx < tMz) { x += stepX; tMx += tDx; } else { z += stepZ; tMz += tDz; }
            } else if (tMy < tMz) { y += stepY; tMy += tDy; } else { z += stepZ; tMz += tDz; }
        }
        return miss;
    }

    private static double frac(double v) { return v - Math.floor(v); }

    private BlockHitResult clipBlock(ClipContext context, BlockPos pos, Vec3 from, Vec3 to) {
        BlockState state = m_8055_(pos);
        VoxelShape shape = context.m_45694_(state, this, pos);
        // Minecraft lets a block's interaction shape override the face that was hit, but here the
        // hit comes from the clip shape alone.
        BlockHitResult block = shape.m_83220_(from, to, pos);
        VoxelShape fluid = context.fluidShape(m_6425_(pos), this, pos);
        BlockHitResult liquid = fluid == null ? null : fluid.m_83220_(from, to, pos);
        if (block == null) return liquid;
        if (liquid == null) return block;
        return from.m_82557_(block.m_82450_()) <= from.m_82557_(liquid.m_82450_()) ? block : liquid;
    }
}
