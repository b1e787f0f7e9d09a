// Stand-in for Minecraft's ThrownExperienceBottle: a thrown item projectile launched from its thrower's eyes.
package net.minecraft.world.entity.projectile;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class ThrownExperienceBottle extends Projectile {
    public ThrownExperienceBottle(EntityType<? extends ThrownExperienceBottle> type, Level level) {
        super(type, level);
    }

    public ThrownExperienceBottle(Level level, LivingEntity thrower) {
        this(EntityType.EXPERIENCE_BOTTLE, level);
        m_6034_(thrower.m_20185_(), thrower.m_20188_() - 0.1, thrower.m_20189_());
        m_5602_(thrower);
    }

    @Override protected float gravity() { return 0.07F; }
}
