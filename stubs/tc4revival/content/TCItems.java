// Stand-in for tc4revival's TCItems: the host's items (wand, jars, pouch, materials, block items) under thaumcraft: ids.
package tc4revival.content;

import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCItems {
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "thaumcraft");

    public static final RegistryObject<CastingWandItem> CASTING_WAND = ITEMS.register("wand_casting", CastingWandItem::new);
    public static final RegistryObject<ScribingToolsItem> SCRIBING_TOOLS = ITEMS.register("scribing_tools", ScribingToolsItem::new);
    public static final RegistryObject<Item> THAUMONOMICON = ITEMS.register("thaumonomicon", () -> new Item(new Item.Properties().m_41487_(1)));
    public static final RegistryObject<FocusPouchItem> FOCUS_POUCH = ITEMS.register("focus_pouch", FocusPouchItem::new);
    public static final RegistryObject<EssentiaJarItem> ESSENTIA_JAR = jar("essentia_jar");
    public static final RegistryObject<EssentiaJarItem> FILLED_ESSENTIA_JAR = jar("filled_essentia_jar");
    public static final RegistryObject<EssentiaJarItem> VOID_JAR = jar("void_jar");
    public static final RegistryObject<EssentiaJarItem> FILLED_VOID_JAR = jar("filled_void_jar");
    public static final RegistryObject<Item> ELEMENTAL_AXE = ITEMS.register("elemental_axe",
            () -> new AxeItem(Tiers.DIAMOND, 5.0F, -3.0F, new Item.Properties()));

    static {
        ITEMS.register("focus_portable_hole", PortableHoleFocusItem::new);
        for (String id : new String[] {"mirrored_glass", "empty_phial", "enchanted_fabric", "thaumium_ingot"})
            ITEMS.register(id, () -> new Item(new Item.Properties()));
        for (RegistryObject<Block> block : TCArcane.BLOCKS.getEntries()) {
            String id = block.getId().m_135815_();
            if (!id.equals("essentia_jar") && !id.equals("lamp_air") && !id.equals("portable_hole"))
                ITEMS.register(id, () -> new BlockItem(block.get(), new Item.Properties()));
        }
    }

    private static RegistryObject<EssentiaJarItem> jar(String id) {
        return ITEMS.register(id, () -> new EssentiaJarItem(TCArcane.ESSENTIA_JAR.get()));
    }

    private TCItems() {}
}
