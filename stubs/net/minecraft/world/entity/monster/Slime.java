// Stand-in for Minecraft's Slime: size sets box, health and attack damage.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Slime extends Mob {
    private int size = 1;

    public Slime(EntityType<? extends Slime> type, Level level) {
        super(type, level);
        m_7839_(1, true);
    }

    /**
     * Unlike Minecraft, movement speed is left unchanged by size here.
     */
    public void m_7839_(int size, boolean resetHealth) {
        this.size = Math.max(1, Math.min(127, size));
        m_6034_(m_20185_(), m_20186_(), m_20189_());
        m_21051_(Attributes.f_22276_).m_22100_(this.size * this.size);
        m_21051_(Attributes.f_22281_).m_22100_(this.size);
        if (resetHealth) m_21153_(m_21233_());
    }

    @Override public float m_20205_() { return m_6095_().width() * 0.255F * size; }
    @Override public float m_20206_() { return m_6095_().height() * 0.255F * size; }
}
