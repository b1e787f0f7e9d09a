// Stand-in for tc4revival's WandParts: the rod and cap registry (host constants plus data/*/wand_rods|wand_caps/*.json).
package tc4revival.content;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

public final class WandParts {
    private static final Map<String, Rod> RODS = new LinkedHashMap<>();
    private static final Map<String, Cap> CAPS = new LinkedHashMap<>();
    private static final Map<String, Rod> HOST_RODS = new LinkedHashMap<>();
    private static final Map<String, Cap> HOST_CAPS = new LinkedHashMap<>();

    public static final class Rod {
        public static final Rod WOOD = host(new Rod("thaumcraft:wood", "minecraft:stick", 25, false, null, false, false, "", 1));
        public static final Rod SILVERWOOD = host(new Rod("thaumcraft:silverwood", "thaumcraft:silverwood_rod", 100, false,
                null, false, false, "thaumcraft:ROD_silverwood", 9));

        public final String id;
        public final String item;
        public final int capacity;
        public final Aspect regenerates;
        public final boolean regenerateAll;
        public final String research;
        public final int craftCost;
        private final boolean glowing;
        private final boolean staff;

        Rod(String id, String item, int capacity, boolean glowing, Aspect regenerates, boolean regenerateAll, boolean staff,
            String research, int craftCost) {
            this.id = id;
            this.item = item;
            this.capacity = capacity;
            this.glowing = glowing;
            this.regenerates = regenerates;
            this.regenerateAll = regenerateAll;
            this.staff = staff;
            this.research = research;
            this.craftCost = craftCost;
        }

        private static Rod host(Rod rod) {
            HOST_RODS.put(rod.id, rod);
            RODS.put(rod.id, rod);
            return rod;
        }

        public boolean glowing() { return glowing; }
        public boolean staff() { return staff; }

        public static Rod find(String id) { return RODS.get(id); }

        public static Rod require(String id) {
            Rod rod = find(id);
            if (rod == null) throw new IllegalArgumentException("Unknown wand rod: " + id);
            return rod;
        }
    }

    public static final class Cap {
        public static final Cap IRON = host(new Cap("thaumcraft:iron", "thaumcraft:iron_cap", 1.1F, "", 1));
        public static final Cap GOLD = host(new Cap("thaumcraft:gold", "thaumcraft:gold_cap", 1.0F, "thaumcraft:CAP_gold", 3));
        public static final Cap THAUMIUM = host(new Cap("thaumcraft:thaumium", "thaumcraft:thaumium_cap", 0.9F,
                "thaumcraft:CAP_thaumium", 6));

        public final String id;
        public final String item;
        public final float cost;
        public final String research;
        public final int craftCost;

        Cap(String id, String item, float cost, String research, int craftCost) {
            this.id = id;
            this.item = item;
            this.cost = cost;
            this.research = research;
            this.craftCost = craftCost;
        }

        private static Cap host(Cap cap) {
            HOST_CAPS.put(cap.id, cap);
            CAPS.put(cap.id, cap);
            return cap;
        }

        public static Cap find(String id) { return CAPS.get(id); }

        public static Cap require(String id) {
            Cap cap = find(id);
            if (cap == null) throw new IllegalArgumentException("Unknown wand cap: " + id);
            return cap;
        }
    }

    public static Rod rod(CompoundTag tag) {
        Rod rod = tag == null ? null : Rod.find(tag.m_128461_("rod"));
        return rod == null ? Rod.WOOD : rod;
    }

    public static Cap cap(CompoundTag tag) {
        Cap cap = tag == null ? null : Cap.find(tag.m_128461_("cap"));
        return cap == null ? Cap.IRON : cap;
    }

    static Map<String, Rod> rods() { return RODS; }
    static Map<String, Cap> caps() { return CAPS; }

    public static synchronized void loadRods(Map<ResourceLocation, JsonElement> files) {
        RODS.clear();
        RODS.putAll(HOST_RODS);
        files.forEach((id, element) -> {
            JsonObject json = element.getAsJsonObject();
            RODS.put(id.toString(), new Rod(id.toString(), json.get("item").getAsString(), json.get("capacity").getAsInt(),
                    flag(json, "glowing"), json.has("regenerates") ? TCAspects.catalog().require(json.get("regenerates").getAsString()) : null,
                    flag(json, "regenerateAll"), flag(json, "staff"), string(json, "research"), json.get("craftCost").getAsInt()));
        });
    }

    public static synchronized void loadCaps(Map<ResourceLocation, JsonElement> files) {
        CAPS.clear();
        CAPS.putAll(HOST_CAPS);
        files.forEach((id, element) -> {
            JsonObject json = element.getAsJsonObject();
            CAPS.put(id.toString(), new Cap(id.toString(), json.get("item").getAsString(), json.get("cost").getAsFloat(),
                    string(json, "research"), json.get("craftCost").getAsInt()));
        });
    }

    private static boolean flag(JsonObject json, String name) { return json.has(name) && json.get(name).getAsBoolean(); }
    private static String string(JsonObject json, String name) { return json.has(name) ? json.get(name).getAsString() : ""; }

    private WandParts() {}
}
