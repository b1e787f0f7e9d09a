// Stand-in for Minecraft's EnderMan (40 health).
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class EnderMan extends Monster {
    public EnderMan(EntityType<? extends EnderMan> type, Level level) {
        super(type, level);
    }

    /**
     * Only max health is set here, while Minecraft's enderman also has movement speed 0.3 and
     * attack damage 7.
     */
    @Override protected void defaultAttributes(AttributeMap map) { map.m_22146_(Attributes.f_22276_).m_22100_(40.0); }
}
