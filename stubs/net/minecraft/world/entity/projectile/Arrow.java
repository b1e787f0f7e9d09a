// Stand-in for Minecraft's Arrow: a projectile that stops when it hits a block.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Arrow extends Projectile {
    public Arrow(EntityType<? extends Arrow> type, Level level) {
        super(type, level);
    }

    public Arrow(Level level, double x, double y, double z) {
        this(EntityType.ARROW, level);
        m_6034_(x, y, z);
    }

    @Override protected float gravity() { return 0.05F; }
    /**
     * Only stops the arrow; Minecraft's arrow also lodges in the block and plays a sound.
     */
    @Override protected void onHitBlock() { m_20256_(Vec3.f_82478_); }
}
