// Stand-in for Minecraft's ExperienceOrb: a value, a merged Count, age and health, saved like vanilla.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

public class ExperienceOrb extends Entity {
    private int age, health = 5, value, count = 1;

    public ExperienceOrb(EntityType<? extends ExperienceOrb> type, Level level) {
        super(type, level);
    }

    public ExperienceOrb(Level level, double x, double y, double z, int value) {
        this(EntityType.EXPERIENCE_ORB, level);
        m_6034_(x, y, z);
        this.value = value;
    }

    public int m_20801_() { return value; }

    /**
     * This tick only applies gravity, drag and the 6000-tick despawn, always using ground drag
     * 0.588. Minecraft's orb also seeks players, merges with other orbs and takes its ground drag
     * from the block below.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        m_20256_(m_20184_().m_82520_(0, -0.03, 0));
        move(m_20184_());
        m_20256_(m_20184_().m_82490_(m_20096_() ? 0.588 : 0.98));
        if (++age >= 6000) m_146870_();
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128376_("Health", (short) health);
        tag.m_128376_("Age", (short) age);
        tag.m_128376_("Value", (short) value);
        tag.m_128405_("Count", count);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        health = tag.m_128448_("Health");
        age = tag.m_128448_("Age");
        value = tag.m_128448_("Value");
        count = Math.max(tag.m_128451_("Count"), 1);
    }
}
