// Stand-in for Minecraft's AgeableMob: an age that is negative while a baby.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

public abstract class AgeableMob extends PathfinderMob {
    private int age;

    protected AgeableMob(EntityType<? extends AgeableMob> type, Level level) {
        super(type, level);
    }

    public void m_146762_(int age) { this.age = age; }
    public boolean m_6162_() { return age < 0; }
    public void m_6863_(boolean baby) { age = baby ? -24000 : 0; }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (age < 0) age++;
        else if (age > 0) age--;
    }
}
