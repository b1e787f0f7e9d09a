// Stand-in for Minecraft's Pig (10 health).
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

public class Pig extends Animal {
    public Pig(EntityType<? extends Pig> type, Level level) {
        super(type, level);
    }

    /**
     * Only max health is set here, while Minecraft's pig also has a movement speed of 0.25.
     */
    @Override protected void defaultAttributes(AttributeMap map) { map.m_22146_(Attributes.f_22276_).m_22100_(10.0); }
}
