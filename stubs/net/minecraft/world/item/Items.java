// Stand-in for Minecraft's Items: the vanilla items (a BlockItem for every vanilla block with an item, plus the common items).
package net.minecraft.world.item;

import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Vanilla declares every item as a field; this stub makes a BlockItem per registered minecraft
 * block, builds other items from lists and loops, and keeps a few fields plus a lookup by id.
 */
public final class Items {
    private static final Set<String> NO_ITEM = Set.of("air", "water", "lava", "fire", "soul_fire", "piston_head", "moving_piston",
            "redstone_wire", "wheat", "wall_torch", "nether_portal", "end_portal", "cave_air", "void_air", "bubble_column", "tripwire");
    public static final Item f_41852_ = register("air", new Item(new Item.Properties()));

    static {
        Blocks.f_50016_.getClass();
        for (Block block : BuiltInRegistries.BLOCK.getValues()) {
            ResourceLocation id = BuiltInRegistries.BLOCK.m_7981_(block);
            if (id.m_135827_().equals("minecraft") && !NO_ITEM.contains(id.m_135815_()) && !BuiltInRegistries.ITEM.m_7804_(id))
                register(id.m_135815_(), new BlockItem(block, new Item.Properties()));
        }
        // Vanilla gives several of these their own classes or smaller stacks, such as buckets,
        // potions, ender pearls and snowballs; here each is a plain default Item, and redstone and
        // wheat_seeds place no block.
        for (String id : ("coal netherite_ingot copper_ingot gold_nugget iron_nugget redstone lapis_lazuli raw_iron raw_gold raw_copper"
                + " netherite_scrap amethyst_shard leather feather string gunpowder flint bone bone_meal slime_ball ender_pearl ender_eye"
                + " blaze_rod blaze_powder ghast_tear nether_star glowstone_dust sugar wheat wheat_seeds bread rotten_flesh spider_eye egg"
                + " clay_ball brick nether_brick bowl arrow snowball ink_sac magma_cream prismarine_shard phantom_membrane rabbit_hide"
                + " name_tag carrot potato beef porkchop chicken mutton cooked_beef cooked_porkchop potion writable_book fire_charge"
                + " comparator repeater lever redstone_torch torch bucket water_bucket lava_bucket milk_bucket").split(" "))
            if (!BuiltInRegistries.ITEM.m_7804_(new ResourceLocation(id))) register(id, new Item(new Item.Properties()));
        // Vanilla also makes the totem uncommon; here only the stack size is set.
        register("totem_of_undying", new Item(new Item.Properties().m_41487_(1)));
        register("saddle", new Item(new Item.Properties().m_41487_(1)));
        for (Tiers tier : Tiers.values()) {
            String name = tier == Tiers.WOOD ? "wooden" : tier == Tiers.GOLD ? "golden" : tier.name().toLowerCase();
            if (!name.equals("iron") && !name.equals("diamond") && !name.equals("stone")) {
                register(name + "_sword", new SwordItem(tier, 3, -2.4F, new Item.Properties()));
                register(name + "_pickaxe", new PickaxeItem(tier, 1, -2.8F, new Item.Properties()));
            }
            register(name + "_shovel", new ShovelItem(tier, 1.5F, -3.0F, new Item.Properties()));
            // Vanilla axe damage and speed differ by tier; every axe here gets 6.0 and -3.1.
            register(name + "_axe", new AxeItem(tier, 6.0F, -3.1F, new Item.Properties()));
        }
        for (ArmorMaterials material : ArmorMaterials.values())
            for (ArmorItem.Type type : ArmorItem.Type.values())
                if (material != ArmorMaterials.DIAMOND || type == ArmorItem.Type.HELMET || type == ArmorItem.Type.CHESTPLATE)
                    register(material.m_6082_().replace("gold", "golden") + "_" + type.m_266355_(), new ArmorItem(material, type, new Item.Properties()));
    }

    public static final Item f_42385_ = register("iron_pickaxe", new PickaxeItem(Tiers.IRON, 1, -2.8F, new Item.Properties()));
    public static final Item f_42388_ = register("diamond_sword", new SwordItem(Tiers.DIAMOND, 3, -2.4F, new Item.Properties()));
    public static final Item f_42390_ = register("diamond_pickaxe", new PickaxeItem(Tiers.DIAMOND, 1, -2.8F, new Item.Properties()));
    public static final Item f_42425_ = register("stone_sword", new SwordItem(Tiers.STONE, 3, -2.4F, new Item.Properties()));
    public static final Item IRON_SWORD = register("iron_sword", new SwordItem(Tiers.IRON, 3, -2.4F, new Item.Properties()));
    public static final Item STONE_PICKAXE = register("stone_pickaxe", new PickaxeItem(Tiers.STONE, 1, -2.8F, new Item.Properties()));
    public static final Item f_42474_ = register("diamond_leggings", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.LEGGINGS, new Item.Properties()));
    public static final Item f_42475_ = register("diamond_boots", new ArmorItem(ArmorMaterials.DIAMOND, ArmorItem.Type.BOOTS, new Item.Properties()));
    public static final Item f_42411_ = register("bow", new BowItem(new Item.Properties().m_41503_(384)));
    public static final Item f_42574_ = register("shears", new ShearsItem(new Item.Properties().m_41503_(238)));
    public static final Item f_42398_ = register("stick", new Item(new Item.Properties()));
    public static final Item f_42410_ = register("apple", new Item(new Item.Properties()));
    public static final Item f_42414_ = register("charcoal", new Item(new Item.Properties()));
    public static final Item f_42415_ = register("diamond", new Item(new Item.Properties()));
    public static final Item f_42416_ = register("iron_ingot", new Item(new Item.Properties()));
    public static final Item f_42417_ = register("gold_ingot", new Item(new Item.Properties()));
    public static final Item f_42516_ = register("paper", new Item(new Item.Properties()));
    public static final Item f_42590_ = register("glass_bottle", new Item(new Item.Properties()));
    public static final Item f_42612_ = register("experience_bottle", new Item(new Item.Properties().m_41497_(Rarity.UNCOMMON)));
    public static final Item f_42616_ = register("emerald", new Item(new Item.Properties()));
    public static final Item f_42692_ = register("quartz", new Item(new Item.Properties()));
    public static final Item f_42517_ = register("book", new Item(new Item.Properties()) {
        @Override
        public int m_6473_() {
            return 1;
        }
    });
    public static final Item f_42690_ = register("enchanted_book", new Item(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)) {
        @Override
        public boolean m_5812_(ItemStack stack) {
            return true;
        }

        @Override
        public boolean m_8120_(ItemStack stack) {
            return false;
        }
    });
    public static final Item f_42404_ = get("wheat_seeds");
    public static final Item f_41905_ = get("stone");
    public static final Item f_41834_ = get("iron_ore");
    public static final Item f_42329_ = get("dirt");
    public static final Item f_42594_ = get("cobblestone");
    public static final Item f_42351_ = get("comparator");
    public static final Item f_42412_ = get("arrow");

    private Items() {}

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, "minecraft:" + id, item);
    }

    public static Item get(String id) {
        return BuiltInRegistries.ITEM.m_7745_(new ResourceLocation(id));
    }
}
