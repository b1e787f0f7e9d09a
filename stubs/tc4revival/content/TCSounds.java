// Stand-in for tc4revival's TCSounds: the host's sound events under thaumcraft: ids.
package tc4revival.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCSounds {
    public static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, "thaumcraft");
    public static final RegistryObject<SoundEvent> WAND = sound("wand");
    public static final RegistryObject<SoundEvent> WIND = sound("wind");
    public static final RegistryObject<SoundEvent> KEY = sound("key");
    public static final RegistryObject<SoundEvent> TOOL = sound("tool");

    private static RegistryObject<SoundEvent> sound(String id) {
        return SOUNDS.register(id, () -> SoundEvent.m_262824_(ResourceLocation.fromNamespaceAndPath("thaumcraft", id)));
    }

    private TCSounds() {}
}
