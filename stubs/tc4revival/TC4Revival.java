// Stand-in for tc4revival's mod entry point (mod id thaumcraft): registers the host's content, config and data loaders.
package tc4revival;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import tc4revival.aspect.item.ItemAspects;
import tc4revival.config.TCConfig;
import tc4revival.content.TCArcane;
import tc4revival.content.TCAttributes;
import tc4revival.content.TCEffects;
import tc4revival.content.TCEnchantments;
import tc4revival.content.TCEntities;
import tc4revival.content.TCItems;
import tc4revival.content.TCRecipes;
import tc4revival.content.TCSounds;
import tc4revival.content.WandParts;
import tc4revival.research.ResearchDefinitions;

import thaumcraft.api.research.ResearchCategories;

@Mod("thaumcraft")
public final class TC4Revival {
    public TC4Revival(FMLJavaModLoadingContext context) {
        context.registerConfig(ModConfig.Type.SERVER, TCConfig.SPEC);
        IEventBus bus = context.getModEventBus();
        TCArcane.BLOCKS.register(bus);
        TCArcane.BLOCK_ENTITIES.register(bus);
        TCItems.ITEMS.register(bus);
        TCSounds.SOUNDS.register(bus);
        TCEffects.EFFECTS.register(bus);
        TCAttributes.ATTRIBUTES.register(bus);
        TCEntities.ENTITIES.register(bus);
        TCEnchantments.ENCHANTMENTS.register(bus);
        TCRecipes.TYPES.register(bus);
        TCRecipes.SERIALIZERS.register(bus);
        MinecraftForge.EVENT_BUS.addListener(TCAttributes::modifiers);
        MinecraftForge.EVENT_BUS.addListener(TC4Revival::reload);
        ResearchCategories.registerEnablement("MIRROR", () -> TCConfig.SERVER.allowMirrors.get());
    }

    private static void reload(AddReloadListenerEvent event) {
        event.addListener(new DataListener("research_catalog", ResearchDefinitions::load));
        event.addListener(new DataListener("item_aspects", ItemAspects::load));
        event.addListener(new DataListener("wand_rods", WandParts::loadRods));
        event.addListener(new DataListener("wand_caps", WandParts::loadCaps));
    }
}
