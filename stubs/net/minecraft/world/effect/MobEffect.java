// Stand-in for Minecraft's MobEffect: category, description id and poison's periodic damage.
package net.minecraft.world.effect;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.core.registries.BuiltInRegistries;

public class MobEffect {
    private final MobEffectCategory category;
    private String descriptionId;

    protected MobEffect(MobEffectCategory category, int color) {
        // The colour is dropped here, while vanilla keeps it for getColor.
        this.category = category;
    }

    public MobEffectCategory m_19483_() { return category; }

    public String m_19481_() {
        if (descriptionId == null) {
            ResourceLocation id = BuiltInRegistries.MOB_EFFECT.m_7981_(this);
            descriptionId = "effect." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
        }
        return descriptionId;
    }

    public void m_6742_(LivingEntity entity, int amplifier) {
        if (this == MobEffects.f_19614_ && entity.m_21223_() > 1.0F) entity.m_6469_(entity.m_269291_().m_269425_(), 1.0F);
    }

    public boolean m_6584_(int duration, int amplifier) {
        if (this != MobEffects.f_19614_) return false;
        int period = 25 >> amplifier;
        return period <= 0 || duration % period == 0;
    }
}
