/*
 * Asks the client to load item models that no item names directly, so they are baked and can be
 * looked up later. One static handler builds each model path from two fixed name lists.
 */
package dorririo;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/** Registers the additional focus overlay models. */
@Mod.EventBusSubscriber(modid = "thaumic_tinkerer", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public final class FocusModels {
    /**
     * Must stay static, since the class-level subscriber only registers static handlers.
     */
    @SubscribeEvent
    public static void register(ModelEvent.RegisterAdditional event) {
        // Each name forms a path ending in "_orn", e.g. "smelting" gives
        // thaumic_tinkerer:item/focus_smelting_orn.
        for (String focus : List.of("smelting", "flight", "telekinesis", "dislocation", "shadowbeam"))
            event.register(ResourceLocation.parse("thaumic_tinkerer:item/focus_" + focus + "_orn"));
        // This list uses the "_depth" suffix instead, e.g. "recall" gives
        // thaumic_tinkerer:item/focus_recall_depth.
        for (String upgrade : List.of("ender_chest", "healing", "recall"))
            event.register(ResourceLocation.parse("thaumic_tinkerer:item/focus_" + upgrade + "_depth"));
    }
}
