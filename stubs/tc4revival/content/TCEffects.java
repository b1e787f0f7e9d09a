// Stand-in for tc4revival's TCEffects: the host's mob effects (warp ward is beneficial, the warp effects harmful).
package tc4revival.content;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCEffects {
    public static final DeferredRegister<MobEffect> EFFECTS = DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "thaumcraft");
    public static final RegistryObject<MobEffect> WARP_WARD = effect("warp_ward", MobEffectCategory.BENEFICIAL, 0xE3CFAB);
    public static final RegistryObject<MobEffect> BLURRED_VISION = effect("blurred_vision", MobEffectCategory.HARMFUL, 0x8E8E8E);

    static {
        for (String id : new String[] {"death_gaze", "infectious_vis_exhaust", "sun_scorned", "unnatural_hunger"})
            effect(id, MobEffectCategory.HARMFUL, 0x6A0D6A);
    }

    private static RegistryObject<MobEffect> effect(String id, MobEffectCategory category, int color) {
        return EFFECTS.register(id, () -> new MobEffect(category, color) {});
    }

    private TCEffects() {}
}
