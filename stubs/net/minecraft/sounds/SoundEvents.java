// Stand-in for Minecraft's SoundEvents: the vanilla sounds the code plays (f_12490_ is a holder with get()).
package net.minecraft.sounds;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public final class SoundEvents {
    public static final SoundEvent f_11678_ = reg("item.armor.equip_generic");
    public static final SoundEvent f_11852_ = reg("block.ender_chest.open");
    public static final SoundEvent f_11871_ = reg("entity.experience_orb.pickup");
    public static final SoundEvent f_11874_ = reg("block.fire.extinguish");
    public static final SoundEvent f_12019_ = reg("entity.splash_potion.throw");
    private static final SoundEvent UI_BUTTON_CLICK = reg("ui.button.click");
    /**
     * This stub uses a Supplier read with get(), unlike vanilla, where this field is a
     * Holder.Reference read with value().
     */
    public static final Supplier<SoundEvent> f_12490_ = () -> UI_BUTTON_CLICK;

    private SoundEvents() {}

    private static SoundEvent reg(String id) {
        return Registry.register(BuiltInRegistries.SOUND_EVENT, "minecraft:" + id, SoundEvent.m_262824_(new ResourceLocation(id)));
    }
}
