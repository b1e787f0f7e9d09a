// Stand-in for Minecraft's Horse (22 health).
package net.minecraft.world.entity.animal.horse;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Horse extends AbstractHorse {
    public Horse(EntityType<? extends Horse> type, Level level) {
        super(type, level);
    }

    /**
     * Fixed at 22; Minecraft rolls each horse's health randomly.
     */
    @Override protected void defaultAttributes(AttributeMap map) { map.m_22146_(Attributes.f_22276_).m_22100_(22.0); }
}
