/*
 * Supplies client-side rendering settings for the BedrockTravel dimension. These include a fixed
 * dim fog colour, no fog at any column, and a normal sky. The settings are registered on the mod
 * event bus under the dimension's location.
 */
package dorririo;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class BedrockDimensionEffects extends DimensionSpecialEffects {
    public BedrockDimensionEffects() {
        // The arguments are cloud level 0, ground present, normal sky, a forced bright lightmap,
        // and no constant ambient light.
        super(0F, true, SkyType.NORMAL, true, false);
    }

    @Override public Vec3 m_5927_(Vec3 color, float brightness) {
        // The incoming colour and brightness are ignored; the fixed RGB value is scaled to 15%.
        return Vec3.m_82501_(10518688).m_82490_(0.15D);
    }

    /**
     * This returns false for every x and z.
     */
    @Override public boolean m_5781_(int x, int z) { return false; }

    @SubscribeEvent
    public static void register(RegisterDimensionSpecialEffectsEvent event) {
        event.register(BedrockTravel.DIMENSION.m_135782_(), new BedrockDimensionEffects());
    }
}
