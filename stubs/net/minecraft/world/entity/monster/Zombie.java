// Stand-in for Minecraft's Zombie: a monster whose baby flag is not an age.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Zombie extends Monster {
    private boolean baby;

    public Zombie(EntityType<? extends Zombie> type, Level level) {
        super(type, level);
    }

    @Override public boolean m_6162_() { return baby; }
    /**
     * Only sets the flag; Minecraft's zombie also adds or removes a baby speed modifier.
     */
    public void m_6863_(boolean baby) { this.baby = baby; }
}
