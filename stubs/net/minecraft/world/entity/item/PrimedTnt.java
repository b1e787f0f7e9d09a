// Stand-in for Minecraft's PrimedTnt: a lit TNT entity with an 80-tick fuse (the level has no explosions, so it just burns out).
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public PrimedTnt(Level level, double x, double y, double z, LivingEntity owner) {
        this(EntityType.TNT, level);
        m_6034_(x, y, z);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        move(m_20184_());
        m_20256_(m_20184_().m_82490_(0.98));
        if (--fuse <= 0) m_146870_();
    }
}
