/*
 * Registers the mod's content with Forge. Deferred registers for world features, blocks, items,
 * block entity types, menus, recipe serializers and a creative tab are filled during static
 * initialization, and each field holds a RegistryObject that resolves once the matching registry
 * event has run. Helper methods build families of entries from fixed name or aspect lists and
 * return read-only maps in insertion order. The block helper pairs a block with a block item,
 * while blocks registered straight on BLOCKS get none. The constructor, called by the mod loader,
 * attaches the config and every register to the mod event bus and queues setup work that gates
 * research entries on ComputerCraft and config values.
 */
package dorririo;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraftforge.common.extensions.IForgeMenuType;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import tc4revival.config.TCConfig;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;

import thaumcraft.api.research.ResearchCategories;

/**
 * The mod loader finds this class through the annotation. Class initialization runs every static
 * register call below before the constructor body attaches the registers to the bus, so each entry
 * already exists by the time the bus sees its register.
 */
@Mod(Tinkerer.ID)
public final class Tinkerer {
    /**
     * Namespace for every deferred register here. The research keys and ichor part ids later in
     * this class spell the same namespace out as a literal, so changing ID alone leaves them on
     * the old string.
     */
    public static final String ID = "thaumic_tinkerer";

    /**
     * Static fields initialize in textual order. Each DeferredRegister must be declared above the
     * first field or helper call that uses it, or that call meets a null register during class
     * initialization.
     */
    private static final DeferredRegister<RecipeSerializer<?>> RECIPES =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, ID);
    private static final DeferredRegister<Feature<?>> FEATURES =
            DeferredRegister.create(ForgeRegistries.FEATURES, ID);
    /**
     * The supplier passed to register is only stored here. The feature instance is built later,
     * when Forge fires the registry event for features.
     */
    public static final RegistryObject<BedrockOreFeature> BEDROCK_ORES =
            FEATURES.register("bedrock_ores", BedrockOreFeature::new);

    /**
     * block() uses both BLOCKS and ITEMS, so these two must stay above the first block(...) field.
     */
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, ID);
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, ID);
    private static final DeferredRegister<BlockEntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, ID);
    private static final DeferredRegister<MenuType<?>> MENUS = DeferredRegister.create(ForgeRegistries.MENU_TYPES, ID);
    private static final DeferredRegister<CreativeModeTab> TABS =
            DeferredRegister.create(Registries.f_279569_, ID);

    /**
     * Registered on BLOCKS directly, so unlike the block(...) entries it gets no block item.
     */
    public static final RegistryObject<BedrockPortalBlock> BEDROCK_PORTAL =
            BLOCKS.register("bedrock_portal", BedrockPortalBlock::new);

    public static final RegistryObject<GolemConnectorBlock> GOLEM_CONNECTOR =
            block("golem_connector", GolemConnectorBlock::new);
    /**
     * The builder reads GOLEM_CONNECTOR.get() inside the supplier, so the lookup runs only during
     * block entity registration, after blocks exist. Calling get() at field initialization would
     * fail because the RegistryObject is not yet filled. Every block entity type below follows
     * this pattern.
     */
    public static final RegistryObject<BlockEntityType<GolemConnectorEntity>> GOLEM_CONNECTOR_ENTITY =
            ENTITIES.register("golem_connector", () ->
                    BlockEntityType.Builder.m_155273_(GolemConnectorEntity::new, GOLEM_CONNECTOR.get()).m_58966_(null));

    public static final RegistryObject<AspectAnalyzerBlock> ASPECT_ANALYZER =
            block("aspect_analyzer", AspectAnalyzerBlock::new);
    public static final RegistryObject<BlockEntityType<AspectAnalyzerEntity>> ASPECT_ANALYZER_ENTITY =
            ENTITIES.register("aspect_analyzer", () ->
                    BlockEntityType.Builder.m_155273_(AspectAnalyzerEntity::new, ASPECT_ANALYZER.get()).m_58966_(null));
    /**
     * IForgeMenuType.create takes a factory that also receives a network buffer, so the opening
     * code can send extra data to the client for this menu.
     */
    public static final RegistryObject<MenuType<AspectAnalyzerMenu>> ASPECT_ANALYZER_MENU =
            MENUS.register("aspect_analyzer", () -> IForgeMenuType.create(AspectAnalyzerMenu::new));

    /**
     * The two boolean flags select GasBlock behaviour: light is (false, false), shadow (true,
     * false) and nitor (false, true). None of the three gas blocks gets a block item.
     */
    public static final RegistryObject<GasBlock> LIGHT_GAS =
            BLOCKS.register("gaseous_light", () -> new GasBlock(false, false));
    public static final RegistryObject<GasBlock> SHADOW_GAS =
            BLOCKS.register("gaseous_shadow", () -> new GasBlock(true, false));
    public static final RegistryObject<GasBlock> NITOR_GAS =
            BLOCKS.register("nitor_gas", () -> new GasBlock(false, true));

    /**
     * The bottle receives the RegistryObject rather than the block, so it can resolve the gas
     * block only when it is used, after registration has finished.
     */
    public static final RegistryObject<Item> GASEOUS_LIGHT =
            ITEMS.register("gaseous_light", () -> new GasItems.Bottle(LIGHT_GAS));
    public static final RegistryObject<Item> GASEOUS_SHADOW =
            ITEMS.register("gaseous_shadow", () -> new GasItems.Bottle(SHADOW_GAS));
    public static final RegistryObject<Item> GAS_REMOVER = ITEMS.register("gas_remover", GasItems.Remover::new);
    public static final RegistryObject<Item> BRIGHT_NITOR =
            ITEMS.register("bright_nitor", GasItems.BrightNitor::new);

    public static final RegistryObject<Item> DARK_QUARTZ =
            ITEMS.register("dark_quartz", () -> new Item(new Item.Properties()));

    /**
     * Called inside each block supplier, so every quartz block builds its own properties when its
     * supplier runs at registration time, not when the class loads.
     */
    private static BlockBehaviour.Properties quartz() {
        return BlockBehaviour.Properties.m_60926_(Blocks.f_50333_).m_60913_(0.8F, 10.0F);
    }

    /**
     * Registered through block(), so each dark quartz variant also gets a block item under the
     * same name.
     */
    public static final RegistryObject<Block> QUARTZ_BLOCK =
            block("dark_quartz_block", () -> new Block(quartz()));
    public static final RegistryObject<Block> CHISELED =
            block("chiseled_dark_quartz", () -> new Block(quartz()));
    public static final RegistryObject<RotatedPillarBlock> PILLAR =
            block("dark_quartz_pillar", () -> new RotatedPillarBlock(quartz()));
    public static final RegistryObject<SlabBlock> SLAB = block("dark_quartz_slab", () -> new SlabBlock(quartz()));
    /**
     * StairBlock takes its base state through a supplier. QUARTZ_BLOCK's default state is read
     * lazily because the base block may not be built yet when the stair supplier runs.
     */
    public static final RegistryObject<StairBlock> STAIRS = block("dark_quartz_stairs",
            () -> new StairBlock(() -> QUARTZ_BLOCK.get().m_49966_(), quartz()));

    public static final RegistryObject<FunnelBlock> FUNNEL =
            block("essentia_funnel", FunnelBlock::new);
    public static final RegistryObject<BlockEntityType<FunnelEntity>> FUNNEL_ENTITY =
            ENTITIES.register("essentia_funnel", () ->
                    BlockEntityType.Builder.m_155273_(FunnelEntity::new, FUNNEL.get()).m_58966_(null));

    /**
     * The restorer block and its block entity type share the registry name "restorer" in two
     * different registries, which is allowed.
     */
    public static final RegistryObject<RestorerBlock> RESTORER = block("restorer", RestorerBlock::new);
    public static final RegistryObject<BlockEntityType<RestorerEntity>> RESTORER_ENTITY =
            ENTITIES.register("restorer", () ->
                    BlockEntityType.Builder.m_155273_(RestorerEntity::new, RESTORER.get()).m_58966_(null));

    public static final RegistryObject<InterfaceBlock> INTERFACE =
            block("transvector_interface", InterfaceBlock::new);
    public static final RegistryObject<BlockEntityType<InterfaceEntity>> INTERFACE_ENTITY =
            ENTITIES.register("transvector_interface", () ->
                    BlockEntityType.Builder.m_155273_(InterfaceEntity::new, INTERFACE.get()).m_58966_(null));

    /**
     * A plain item with no block. It is registered on ITEMS alone.
     */
    public static final RegistryObject<Item> CONNECTOR = ITEMS.register("connector", ConnectorItem::new);

    public static final RegistryObject<DislocatorBlock> DISLOCATOR =
            block("transvector_dislocator", DislocatorBlock::new);
    public static final RegistryObject<BlockEntityType<DislocatorEntity>> DISLOCATOR_ENTITY =
            ENTITIES.register("transvector_dislocator", () ->
                    BlockEntityType.Builder.m_155273_(DislocatorEntity::new, DISLOCATOR.get()).m_58966_(null));

    public static final RegistryObject<SmeltingFocus> SMELTING_FOCUS =
            ITEMS.register("focus_smelting", SmeltingFocus::new);

    public static final RegistryObject<TinkererFocus.Flight> FLIGHT_FOCUS =
            ITEMS.register("focus_flight", TinkererFocus.Flight::new);
    public static final RegistryObject<TinkererFocus.Telekinesis> TELEKINESIS_FOCUS =
            ITEMS.register("focus_telekinesis", TinkererFocus.Telekinesis::new);

    /**
     * Both magnets share one block class. The flag tells them apart: false for items, true for
     * mobs.
     */
    public static final RegistryObject<MagnetBlock> ITEM_MAGNET =
            block("item_magnet", () -> new MagnetBlock(false));
    public static final RegistryObject<MagnetBlock> MOB_MAGNET =
            block("mob_magnet", () -> new MagnetBlock(true));
    /**
     * A single block entity type lists both magnet blocks as valid hosts, so either block can
     * carry a MagnetEntity.
     */
    public static final RegistryObject<BlockEntityType<MagnetEntity>> MAGNET_ENTITY =
            ENTITIES.register("magnet", () ->
                    BlockEntityType.Builder.m_155273_(MagnetEntity::new, ITEM_MAGNET.get(), MOB_MAGNET.get()).m_58966_(null));

    public static final RegistryObject<SoulMouldItem> SOUL_MOULD =
            ITEMS.register("soul_mould", SoulMouldItem::new);

    /**
     * Registered as "mob_magnet" although MAGNET_ENTITY serves both magnet blocks.
     */
    public static final RegistryObject<MenuType<MagnetMenu>> MAGNET_MENU =
            MENUS.register("mob_magnet", () -> IForgeMenuType.create(MagnetMenu::new));

    public static final RegistryObject<TabletBlock> TABLET =
            block("dynamism_tablet", TabletBlock::new);
    public static final RegistryObject<BlockEntityType<TabletEntity>> TABLET_ENTITY =
            ENTITIES.register("dynamism_tablet", () ->
                    BlockEntityType.Builder.m_155273_(TabletEntity::new, TABLET.get()).m_58966_(null));
    public static final RegistryObject<MenuType<TabletMenu>> TABLET_MENU =
            MENUS.register("dynamism_tablet", () -> IForgeMenuType.create(TabletMenu::new));

    public static final RegistryObject<DeflectionFocus> DEFLECTION_FOCUS =
            ITEMS.register("focus_deflection", DeflectionFocus::new);

    public static final RegistryObject<EnderChestFocus> ENDER_CHEST_FOCUS =
            ITEMS.register("focus_ender_chest", EnderChestFocus::new);

    public static final RegistryObject<DislocationFocus> DISLOCATION_FOCUS =
            ITEMS.register("focus_dislocation", DislocationFocus::new);
    public static final RegistryObject<HealingFocus> HEALING_FOCUS =
            ITEMS.register("focus_healing", HealingFocus::new);

    public static final RegistryObject<XpDrainFocus> XP_DRAIN_FOCUS =
            ITEMS.register("focus_xp_drain", XpDrainFocus::new);

    public static final RegistryObject<RecallFocus> RECALL_FOCUS =
            ITEMS.register("focus_recall", RecallFocus::new);

    public static final RegistryObject<ShadowbeamFocus> SHADOWBEAM_FOCUS =
            ITEMS.register("focus_shadowbeam", ShadowbeamFocus::new);

    /**
     * Block, block entity type and menu share the name "osmotic_enchanter" in three separate
     * registries.
     */
    public static final RegistryObject<EnchanterBlock> ENCHANTER =
            block("osmotic_enchanter", EnchanterBlock::new);
    public static final RegistryObject<BlockEntityType<EnchanterEntity>> ENCHANTER_ENTITY =
            ENTITIES.register("osmotic_enchanter", () ->
                    BlockEntityType.Builder.m_155273_(EnchanterEntity::new, ENCHANTER.get()).m_58966_(null));
    public static final RegistryObject<MenuType<EnchanterMenu>> ENCHANTER_MENU =
            MENUS.register("osmotic_enchanter", () -> IForgeMenuType.create(EnchanterMenu::new));

    /** Damageable cloth that can be neither repaired, enchanted nor shown with a glint. */
    public static final RegistryObject<Item> SPELL_CLOTH = ITEMS.register("spell_cloth",
            () -> new Item(new Item.Properties().m_41503_(35).m_41497_(Rarity.UNCOMMON)) {
                @Override
                public boolean m_6832_(ItemStack stack, ItemStack material) {
                    return false;
                }

                @Override
                public boolean m_8120_(ItemStack stack) {
                    return false;
                }

                @Override
                public boolean m_5812_(ItemStack stack) {
                    return false;
                }
            });

    /**
     * The serializer only wraps the SpellClothRecipe constructor. It is attached to the bus
     * through RECIPES, which the constructor registers before the other registers.
     */
    public static final RegistryObject<RecipeSerializer<SpellClothRecipe>> SPELL_CLOTH_RECIPE =
            RECIPES.register("spell_cloth", () -> new SimpleCraftingRecipeSerializer<>(SpellClothRecipe::new));

    public static final RegistryObject<XpTalismanItem> XP_TALISMAN =
            ITEMS.register("xp_talisman", XpTalismanItem::new);
    public static final RegistryObject<CleansingTalismanItem> CLEANSING_TALISMAN =
            ITEMS.register("cleansing_talisman", CleansingTalismanItem::new);

    public static final RegistryObject<SummoningTabletBlock> SUMMONING_TABLET =
            block("summoning_tablet", SummoningTabletBlock::new);
    public static final RegistryObject<BlockEntityType<SummoningTabletEntity>> SUMMONING_TABLET_ENTITY =
            ENTITIES.register("summoning_tablet", () ->
                    BlockEntityType.Builder.m_155273_(SummoningTabletEntity::new, SUMMONING_TABLET.get()).m_58966_(null));

    public static final RegistryObject<BloodSwordItem> BLOOD_SWORD =
            ITEMS.register("blood_sword", BloodSwordItem::new);

    /** Mob essences keyed by "aspect/grade", three grades per aspect. */
    public static final Map<String, RegistryObject<MobEssenceItem>> ESSENCES = essences();

    /**
     * For each aspect in MobEssenceItem.ASPECTS, this registers three items, one per grade 0 to 2.
     * Each item uses a prefix that depends on its grade. The map key and the registry name differ.
     * For an aspect "a" with i = 1, the key is "a/1", while the registered item is
     * "condensed_soul_a" with grade 1. The LinkedHashMap keeps registration order, and callers get
     * a read-only view.
     */
    private static Map<String, RegistryObject<MobEssenceItem>> essences() {
        LinkedHashMap<String, RegistryObject<MobEssenceItem>> result = new LinkedHashMap<>();
        for (String aspect : MobEssenceItem.ASPECTS) {
            for (int i = 0; i < 3; i++) {
                // The loop counter changes between iterations and cannot be captured by the
                // lambda. The effectively final copy gives each supplier its own grade.
                int grade = i;
                String prefix = i == 0 ? "soul_" : i == 1 ? "condensed_soul_" : "infused_soul_";
                result.put(aspect + "/" + i, ITEMS.register(prefix + aspect, () -> new MobEssenceItem(aspect, grade)));
            }
        }
        // A duplicate aspect in ASPECTS would overwrite its map keys and register the same item
        // names twice.
        return Collections.unmodifiableMap(result);
    }

    public static final RegistryObject<InfusedInkwellItem> INFUSED_INKWELL =
            ITEMS.register("infused_inkwell", InfusedInkwellItem::new);

    public static final RegistryObject<RevealingHelmItem> REVEALING_HELM =
            ITEMS.register("revealing_helm", RevealingHelmItem::new);

    public static final RegistryObject<ShareBookItem> SHARE_BOOK = ITEMS.register("share_book", ShareBookItem::new);
    public static final RegistryObject<RecipeSerializer<ShareBookRecipe>> SHARE_BOOK_RECIPE =
            RECIPES.register("share_book", () -> new SimpleCraftingRecipeSerializer<>(ShareBookRecipe::new));

    /**
     * Travel blocks get block items through block(). The ward barrier below is registered without
     * one.
     */
    public static final RegistryObject<TravelBlocks.TravelSlab> TRAVEL_SLAB =
            block("travel_slab", TravelBlocks.TravelSlab::new);
    public static final RegistryObject<TravelBlocks.TravelStairs> TRAVEL_STAIRS =
            block("travel_stairs", TravelBlocks.TravelStairs::new);

    public static final RegistryObject<TravelBlocks.WardSlab> WARD_SLAB =
            block("ward_slab", TravelBlocks.WardSlab::new);
    public static final RegistryObject<TravelBlocks.WardBarrier> WARD_BARRIER =
            BLOCKS.register("ward_barrier", TravelBlocks.WardBarrier::new);

    public static final RegistryObject<PlatformBlock> PLATFORM =
            block("platform", PlatformBlock::new);
    public static final RegistryObject<BlockEntityType<PlatformEntity>> PLATFORM_ENTITY =
            ENTITIES.register("platform", () ->
                    BlockEntityType.Builder.m_155273_(PlatformEntity::new, PLATFORM.get()).m_58966_(null));

    /**
     * The lowercase aspect keys of this map are reused in the constructor to build the fire
     * research keys.
     */
    public static final Map<String, RegistryObject<ImbuedFireBlock>> FIRES = fires();

    /**
     * This registers six fire blocks, "fire_aer" through "fire_perditio", each through block(), so
     * each fire also gets a block item.
     */
    private static Map<String, RegistryObject<ImbuedFireBlock>> fires() {
        LinkedHashMap<String, RegistryObject<ImbuedFireBlock>> result = new LinkedHashMap<>();
        for (String aspect : List.of("aer", "ignis", "aqua", "terra", "ordo", "perditio")) {
            result.put(aspect, block("fire_" + aspect, () -> new ImbuedFireBlock(aspect)));
        }
        return Collections.unmodifiableMap(result);
    }

    public static final RegistryObject<InfusedSeedItem> INFUSED_SEEDS =
            ITEMS.register("infused_seeds", InfusedSeedItem::new);

    /**
     * Crop and farmland have no block items. The plain seed item is registered separately as
     * INFUSED_SEEDS.
     */
    public static final RegistryObject<InfusedCropBlock> INFUSED_CROP =
            BLOCKS.register("infused_crop", InfusedCropBlock::new);
    public static final RegistryObject<InfusedFarmlandBlock> INFUSED_FARMLAND =
            BLOCKS.register("infused_farmland", InfusedFarmlandBlock::new);
    /**
     * Crop and farmland each have their own block entity type, each bound to exactly one block.
     */
    public static final RegistryObject<BlockEntityType<InfusedCropEntity>> INFUSED_CROP_ENTITY =
            ENTITIES.register("infused_crop", () ->
                    BlockEntityType.Builder.m_155273_(InfusedCropEntity::new, INFUSED_CROP.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<InfusedFarmlandEntity>> INFUSED_FARMLAND_ENTITY =
            ENTITIES.register("infused_farmland", () ->
                    BlockEntityType.Builder.m_155273_(InfusedFarmlandEntity::new, INFUSED_FARMLAND.get()).m_58966_(null));

    public static final RegistryObject<ForcefieldBlock> FORCEFIELD =
            BLOCKS.register("forcefield", ForcefieldBlock::new);

    /**
     * These two fields initialize in this order, so the four grain items are registered on ITEMS
     * before the four potion items.
     */
    public static final Map<String, RegistryObject<InfusedGrainItem>> INFUSED_GRAIN = grains();
    public static final Map<String, RegistryObject<InfusedPotionItem>> INFUSED_POTIONS = potions();

    /**
     * This yields keys "aer", "ignis", "terra" and "aqua", mapped to items "infused_grain_aer" and
     * so on. potions() repeats the same list with the "infused_potion_" prefix.
     */
    private static Map<String, RegistryObject<InfusedGrainItem>> grains() {
        LinkedHashMap<String, RegistryObject<InfusedGrainItem>> result = new LinkedHashMap<>();
        for (String aspect : List.of("aer", "ignis", "terra", "aqua")) {
            result.put(aspect, ITEMS.register("infused_grain_" + aspect, () -> new InfusedGrainItem(aspect)));
        }
        return Collections.unmodifiableMap(result);
    }

    private static Map<String, RegistryObject<InfusedPotionItem>> potions() {
        LinkedHashMap<String, RegistryObject<InfusedPotionItem>> result = new LinkedHashMap<>();
        for (String aspect : List.of("aer", "ignis", "terra", "aqua")) {
            result.put(aspect, ITEMS.register("infused_potion_" + aspect, () -> new InfusedPotionItem(aspect)));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * The flag separates the mobilizer from its relay. Unlike the magnets, each has its own block
     * entity type, so each block gets a different entity class.
     */
    public static final RegistryObject<MobilizerBlock> MOBILIZER =
            block("mobilizer", () -> new MobilizerBlock(false));
    public static final RegistryObject<MobilizerBlock> MOBILIZER_RELAY =
            block("mobilizer_relay", () -> new MobilizerBlock(true));
    public static final RegistryObject<BlockEntityType<MobilizerEntity>> MOBILIZER_ENTITY =
            ENTITIES.register("mobilizer", () ->
                    BlockEntityType.Builder.m_155273_(MobilizerEntity::new, MOBILIZER.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<MobilizerRelayEntity>> MOBILIZER_RELAY_ENTITY =
            ENTITIES.register("mobilizer_relay", () ->
                    BlockEntityType.Builder.m_155273_(MobilizerRelayEntity::new, MOBILIZER_RELAY.get()).m_58966_(null));

    public static final RegistryObject<SkyPearlItem> SKY_PEARL =
            ITEMS.register("sky_pearl", SkyPearlItem::new);

    public static final RegistryObject<PlacementMirrorItem> PLACEMENT_MIRROR =
            ITEMS.register("placement_mirror", PlacementMirrorItem::new);

    public static final RegistryObject<WarpGateBlock> WARP_GATE =
            block("warp_gate", WarpGateBlock::new);
    public static final RegistryObject<BlockEntityType<WarpGateEntity>> WARP_GATE_ENTITY =
            ENTITIES.register("warp_gate", () ->
                    BlockEntityType.Builder.m_155273_(WarpGateEntity::new, WARP_GATE.get()).m_58966_(null));
    public static final RegistryObject<MenuType<WarpGateMenu>> WARP_GATE_MENU =
            MENUS.register("warp_gate", () -> IForgeMenuType.create(WarpGateMenu::new));

    public static final RegistryObject<BlockTalismanItem> BLOCK_TALISMAN =
            ITEMS.register("block_talisman", BlockTalismanItem::new);

    public static final RegistryObject<IchorPouchItem> ICHOR_POUCH =
            ITEMS.register("ichor_pouch", IchorPouchItem::new);
    public static final RegistryObject<MenuType<IchorPouchMenu>> ICHOR_POUCH_MENU =
            MENUS.register("ichor_pouch", () -> IForgeMenuType.create(IchorPouchMenu::new));

    public static final RegistryObject<ProtoclayItem> PROTOCLAY =
            ITEMS.register("protoclay", ProtoclayItem::new);

    public static final RegistryObject<CatAmuletItem> CAT_AMULET =
            ITEMS.register("cat_amulet", CatAmuletItem::new);

    /**
     * The three awakened tools share one class. The string argument selects which tool kind the
     * item acts as.
     */
    public static final RegistryObject<AwakenedMiningItem> AWAKENED_PICK =
            ITEMS.register("awakened_ichor_pick", () -> new AwakenedMiningItem("pick"));
    public static final RegistryObject<AwakenedMiningItem> AWAKENED_SHOVEL =
            ITEMS.register("awakened_ichor_shovel", () -> new AwakenedMiningItem("shovel"));
    public static final RegistryObject<AwakenedMiningItem> AWAKENED_AXE =
            ITEMS.register("awakened_ichor_axe", () -> new AwakenedMiningItem("axe"));
    public static final RegistryObject<AwakenedSwordItem> AWAKENED_SWORD =
            ITEMS.register("awakened_ichor_sword", AwakenedSwordItem::new);
    public static final RegistryObject<AwakenedArmorItem> AWAKENED_HELM =
            ITEMS.register("awakened_ichorcloth_helm", () -> new AwakenedArmorItem(ArmorItem.Type.HELMET));
    public static final RegistryObject<AwakenedArmorItem> AWAKENED_CHEST =
            ITEMS.register("awakened_ichorcloth_chest", () -> new AwakenedArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final RegistryObject<AwakenedArmorItem> AWAKENED_LEGS =
            ITEMS.register("awakened_ichorcloth_legs", () -> new AwakenedArmorItem(ArmorItem.Type.LEGGINGS));
    public static final RegistryObject<AwakenedArmorItem> AWAKENED_BOOTS =
            ITEMS.register("awakened_ichorcloth_boots", () -> new AwakenedArmorItem(ArmorItem.Type.BOOTS));

    public static final RegistryObject<IchorArmorItem> ICHOR_HELM =
            ITEMS.register("ichorcloth_helm", () -> new IchorArmorItem(ArmorItem.Type.HELMET));
    public static final RegistryObject<IchorArmorItem> ICHOR_CHEST =
            ITEMS.register("ichorcloth_chest", () -> new IchorArmorItem(ArmorItem.Type.CHESTPLATE));
    public static final RegistryObject<IchorArmorItem> ICHOR_LEGS =
            ITEMS.register("ichorcloth_legs", () -> new IchorArmorItem(ArmorItem.Type.LEGGINGS));
    public static final RegistryObject<IchorArmorItem> ICHOR_BOOTS =
            ITEMS.register("ichorcloth_boots", () -> new IchorArmorItem(ArmorItem.Type.BOOTS));
    /**
     * The ichor tools come from static factory methods on IchorTools, used as suppliers, so each
     * item is built only at registration time.
     */
    public static final RegistryObject<Item> ICHOR_PICK = ITEMS.register("ichor_pick", IchorTools::pick);
    public static final RegistryObject<Item> ICHOR_SHOVEL = ITEMS.register("ichor_shovel", IchorTools::shovel);
    public static final RegistryObject<Item> ICHOR_AXE = ITEMS.register("ichor_axe", IchorTools::axe);
    public static final RegistryObject<Item> ICHOR_SWORD = ITEMS.register("ichor_sword", IchorTools::sword);

    /** Plain crafting materials; shards are common, everything else epic. */
    public static final Map<String, RegistryObject<Item>> KAMI_MATERIALS = kamiMaterials();

    /**
     * This registers each name as both map key and registry name. Rarity depends on the suffix, so
     * "nether_shard" becomes COMMON, while "ichor_cap" ends in "_cap" and becomes EPIC.
     */
    private static Map<String, RegistryObject<Item>> kamiMaterials() {
        LinkedHashMap<String, RegistryObject<Item>> result = new LinkedHashMap<>();
        for (String name : List.of("ichor", "ichor_cloth", "ichorium", "ichor_nugget",
                "ichor_cap", "ichorcloth_rod", "nether_shard", "ender_shard")) {
            // The rarity test sits inside the supplier, so it runs when each item is built. The
            // captured name is the loop variable of an enhanced for, which is effectively final.
            result.put(name, ITEMS.register(name, () ->
                    new Item(new Item.Properties().m_41497_(name.endsWith("_shard") ? Rarity.COMMON : Rarity.EPIC))));
        }
        return Collections.unmodifiableMap(result);
    }

    /**
     * Lists every visible item except the plain seed item; the analyzer and connector
     * only show up when ComputerCraft is loaded. Seeds are added once per primal aspect.
     */
    public static final RegistryObject<CreativeModeTab> TAB = TABS.register("main",
            () -> CreativeModeTab.builder().m_257941_(Component.m_237115_("itemGroup.thaumic_tinkerer"))
                    .m_257737_(Tinkerer::creativeIcon).m_257501_((parameters, output) -> {
                        // Items pass three filters in turn: KamiContent.visible, then a check that
                        // drops the plain INFUSED_SEEDS item, then the ComputerCraft check.
                        // Because && binds tighter than ||, the third test reads (not the analyzer
                        // item and not the connector item) or ComputerCraft loaded. So every other
                        // item passes, and those two pass only with ComputerCraft present.
                        ITEMS.getEntries().stream().filter(item -> KamiContent.visible(item.get()))
                                .filter(item -> item.get() != INFUSED_SEEDS.get())
                                .filter(item -> item.get() != ASPECT_ANALYZER.get().m_5456_()
                                        && item.get() != GOLEM_CONNECTOR.get().m_5456_()
                                        || ModList.get().isLoaded("computercraft"))
                                .forEach(item -> output.m_246326_(item.get()));
                        // Seeds are added as prebuilt stacks instead: one for each entry of
                        // CropTraits.PRIMALS, each made with an empty trait map.
                        CropTraits.PRIMALS.forEach(aspect -> output.m_246342_(InfusedSeedItem.seed(aspect, Map.of())));
                    }).m_257652_());

    /**
     * Builds the tab icon as a casting wand. It uses silverwood rod and thaumium cap by default,
     * and switches to the ichorcloth rod and ichor cap by id when the KAMI config flag is on.
     */
    private static ItemStack creativeIcon() {
        WandParts.Rod rod = WandParts.Rod.SILVERWOOD;
        WandParts.Cap cap = WandParts.Cap.THAUMIUM;
        if (TinkererConfig.KAMI.get()) {
            rod = WandParts.Rod.require("thaumic_tinkerer:ichorcloth");
            cap = WandParts.Cap.require("thaumic_tinkerer:ichor");
        }
        return TCItems.CASTING_WAND.get().create(rod, cap, false, true);
    }

    /** Registers a block together with its block item. */
    private static <T extends Block> RegistryObject<T> block(String name, Supplier<T> factory) {
        RegistryObject<T> value = BLOCKS.register(name, factory);
        ITEMS.register(name, () -> new BlockItem(value.get(),
                name.equals("warp_gate") ? new Item.Properties().m_41497_(Rarity.EPIC) : new Item.Properties()));
        return value;
    }

    /**
     * Runs once when the mod loader builds the mod. The static registrations above have already
     * run at this point.
     */
    public Tinkerer(FMLJavaModLoadingContext context) {
        // The config is registered as SERVER type, so its values come from the server-side config.
        context.registerConfig(ModConfig.Type.SERVER, TinkererConfig.SPEC);
        IEventBus bus = context.getModEventBus();
        // The turtle upgrade is hooked onto the bus only when ComputerCraft is present, so the
        // upgrade code runs only in that case.
        if (ModList.get().isLoaded("computercraft")) {
            FumeTurtleUpgrade.register(bus);
        }
        // These registers, together with RECIPES, are attached before the setup listener. The
        // remaining registers are attached at the end of the constructor.
        TinkererEnchantments.REGISTRY.register(bus);
        ElementalEffects.REGISTRY.register(bus);
        RECIPES.register(bus);
        // enqueueWork runs the block on the main thread after the parallel common setup, so the
        // setup calls and registrations inside run one after another.
        bus.addListener((FMLCommonSetupEvent event) -> event.enqueueWork(() -> {
            KamiContent.setup();
            AddonApiBindings.setup();
            SoulHearts.setup();
            // This registers three research keys: "thaumic_tinkerer:PERIPHERALS",
            // "thaumic_tinkerer:ASPECT_ANALYZER" and "thaumic_tinkerer:GOLEM_CONNECTOR". Each is
            // enabled by a supplier, so the ComputerCraft check runs whenever enablement is
            // queried.
            for (String key : List.of("PERIPHERALS", "ASPECT_ANALYZER", "GOLEM_CONNECTOR")) {
                ResearchCategories.registerEnablement("thaumic_tinkerer:" + key,
                        () -> ModList.get().isLoaded("computercraft"));
            }
            if (ModList.get().isLoaded("computercraft")) {
                ComputerIntegration.setup();
            }
            EmptyFocusPouchIngredient.register();
            EmptyBlockTalismanIngredient.register();
            EmptyXpTalismanIngredient.register();
            // Iterates the FIRES keys in insertion order and upper-cases them with Locale.ROOT, so
            // "aer" becomes "thaumic_tinkerer:FIRE_AER" regardless of the system locale. All six
            // are gated by the FIRE config value, which is read each time the supplier is called.
            for (String aspect : FIRES.keySet()) {
                ResearchCategories.registerEnablement("thaumic_tinkerer:FIRE_" + aspect.toUpperCase(Locale.ROOT),
                        () -> TinkererConfig.FIRE.get());
            }
            // These five research entries share one condition: the allowMirrors server value from
            // the TCConfig config, read through a supplier each time enablement is checked.
            for (String key : List.of("DISLOCATOR", "FOCUS_DEFLECT", "FOCUS_ENDER_CHEST", "FOCUS_DISLOCATION",
                    "FOCUS_HEAL")) {
                ResearchCategories.registerEnablement("thaumic_tinkerer:" + key,
                        () -> TCConfig.SERVER.allowMirrors.get());
            }
        }));
        // Attaches the remaining registers. Until a register is attached here, Forge never builds
        // its entries, and get() on their RegistryObjects cannot succeed.
        FEATURES.register(bus);
        BLOCKS.register(bus);
        ITEMS.register(bus);
        ENTITIES.register(bus);
        TABS.register(bus);
        MENUS.register(bus);
    }
}
