// Stand-in for Minecraft's Wolf (untamed, 8 health, no loot).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Wolf extends Animal {
    public Wolf(EntityType<? extends Wolf> type, Level level) {
        super(type, level);
    }

    /**
     * Only max health is set here, while Minecraft's wolf also has movement speed 0.3 and attack
     * damage 2.
     */
    @Override protected void defaultAttributes(AttributeMap map) { map.m_22146_(Attributes.f_22276_).m_22100_(8.0); }
}
