// Stand-in for Minecraft's CraftingBookCategory: recipe-book tabs of crafting recipes.
package net.minecraft.world.item.crafting;

public enum CraftingBookCategory {
    BUILDING, REDSTONE, EQUIPMENT, MISC;

    static CraftingBookCategory of(com.google.gson.JsonObject json) {
        String name = json.has("category") ? json.get("category").getAsString() : "misc";
        for (CraftingBookCategory c : values()) if (c.name().equalsIgnoreCase(name)) return c;
        return MISC;
    }
}
