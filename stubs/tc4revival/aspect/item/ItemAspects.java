// Stand-in for tc4revival's ItemAspects: the aspects published for items (host table + data/*/item_aspects/*.json).
package tc4revival.aspect.item;

import com.google.gson.JsonElement;

import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public final class ItemAspects {
    private static final String HOST = "minecraft:diamond=vitreus 4,lucrum 4;minecraft:quartz=vitreus 1,potentia 1;"
            + "minecraft:charcoal=potentia 2,ignis 2;minecraft:coal=potentia 2,ignis 2;minecraft:iron_ingot=metallum 4;"
            + "minecraft:gold_ingot=metallum 3,lucrum 2;minecraft:cobblestone=terra 1,perditio 1;minecraft:stone=terra 2;"
            + "minecraft:oak_planks=arbor 1;minecraft:oak_log=arbor 4;minecraft:leather=bestia 1,tutamen 1;"
            + "minecraft:glass=vitreus 1;minecraft:redstone=potentia 2,machina 1;minecraft:ender_pearl=alienis 4,iter 4;"
            + "minecraft:string=bestia 1,pannus 1;minecraft:paper=cognitio 1;minecraft:comparator=machina 2,ordo 1;"
            + "thaumcraft:thaumium_ingot=metallum 3,praecantatio 1;thaumcraft:nitor=lux 4,ignis 2,potentia 2;"
            + "thaumcraft:empty_phial=vitreus 1;thaumcraft:enchanted_fabric=pannus 1,praecantatio 1;"
            + "thaumcraft:mirrored_glass=vitreus 4,alienis 2;thaumcraft:thaumium_block=metallum 27,praecantatio 9";
    private static final Map<String, AspectAmounts> HOST_TABLE = new HashMap<>();
    private static final Map<String, AspectAmounts> DATA = new HashMap<>();

    static {
        for (String row : HOST.split(";")) {
            String[] parts = row.split("=");
            AspectAmounts amounts = new AspectAmounts();
            for (String entry : parts[1].split(",")) {
                String[] pair = entry.split(" ");
                amounts.add(TCAspects.catalog().require(pair[0]), Integer.parseInt(pair[1]));
            }
            HOST_TABLE.put(parts[0], amounts);
        }
    }

    public static Optional<AspectAmounts> direct(ItemStack stack) {
        if (stack.m_41619_()) return Optional.empty();
        String id = String.valueOf(ForgeRegistries.ITEMS.getKey(stack.m_41720_()));
        AspectAmounts found = DATA.containsKey(id) ? DATA.get(id) : HOST_TABLE.get(id);
        return Optional.ofNullable(found).map(AspectAmounts::copy);
    }

    public static void load(Map<ResourceLocation, JsonElement> files) {
        DATA.clear();
        files.forEach((file, json) -> {
            for (JsonElement entry : json.getAsJsonObject().getAsJsonArray("entries")) {
                AspectAmounts amounts = new AspectAmounts();
                for (JsonElement aspect : entry.getAsJsonObject().getAsJsonArray("aspects"))
                    amounts.add(TCAspects.catalog().require(aspect.getAsJsonObject().get("aspect").getAsString()),
                            aspect.getAsJsonObject().get("amount").getAsInt());
                for (JsonElement item : entry.getAsJsonObject().getAsJsonArray("items"))
                    DATA.put(item.getAsString(), amounts);
            }
        });
    }

    private ItemAspects() {}
}
