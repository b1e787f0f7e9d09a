// Stand-in for Minecraft's SmallFireball: a gravity-free projectile with an acceleration power.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class SmallFireball extends Projectile {
    public SmallFireball(EntityType<? extends SmallFireball> type, Level level) {
        super(type, level);
    }

    public SmallFireball(Level level, double x, double y, double z, double dx, double dy, double dz) {
        this(EntityType.SMALL_FIREBALL, level);
        m_7678_(x, y, z, m_146908_(), m_146909_());
        double length = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // Sets a fixed velocity; Minecraft stores this as power and accelerates every tick.
        if (length != 0) m_20334_(dx / length * 0.1, dy / length * 0.1, dz / length * 0.1);
    }

    @Override protected float gravity() { return 0.0F; }
}
