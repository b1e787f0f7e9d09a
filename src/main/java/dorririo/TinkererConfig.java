/*
 * Builds one Forge config spec in a static initializer and keeps a handle for each option in a
 * field for other code to read. Top-level switches come first. The shadow beam and bedrock options
 * then nest under their own sections through push and pop. SPEC is built only after every define
 * call.
 */
package dorririo;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.ForgeConfigSpec;

public final class TinkererConfig {
    public static final ForgeConfigSpec SPEC;
    public static final ForgeConfigSpec.BooleanValue REPAIR_TINKERS;
    public static final ForgeConfigSpec.BooleanValue FLIGHT;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> DISLOCATION_BLACKLIST;
    public static final ForgeConfigSpec.BooleanValue SHARE_TOME;
    public static final ForgeConfigSpec.BooleanValue FIRE;
    public static final ForgeConfigSpec.BooleanValue FIRE_SPREAD;
    public static final ForgeConfigSpec.BooleanValue FIRE_CAKE;
    public static final ForgeConfigSpec.BooleanValue CROP_BONEMEAL;
    public static final ForgeConfigSpec.BooleanValue KAMI;
    public static final ForgeConfigSpec.ConfigValue<String> KAMI_END;
    public static final ForgeConfigSpec.ConfigValue<String> KAMI_NETHER;
    public static final ForgeConfigSpec.BooleanValue KAMI_LEG_LIGHT;
    public static final ForgeConfigSpec.BooleanValue KAMI_BOOT_GRASS;
    public static final ForgeConfigSpec.IntValue SHADOW_AIR;
    public static final ForgeConfigSpec.IntValue SHADOW_ORDER;
    public static final ForgeConfigSpec.IntValue SHADOW_ENTROPY;
    public static final ForgeConfigSpec.IntValue SHADOW_DAMAGE;
    public static final ForgeConfigSpec.BooleanValue BEDROCK_ENABLED;
    public static final ForgeConfigSpec.IntValue BEDROCK_DENSITY;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> BEDROCK_BLACKLIST;

    private TinkererConfig() {}

    static {
        // The builder collects definitions in call order, and each define returns the handle
        // stored in its field.
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        REPAIR_TINKERS = builder.define("repairTConTools", false);
        FLIGHT = builder.comment("Allow the original flight focus impulse.").define("enableFlight", true);
        // Entries are only checked to be strings; the two defaults are registry ids in
        // namespace:path form.
        DISLOCATION_BLACKLIST = builder.comment("Registry IDs that the dislocation focus must not carry.")
                .defineListAllowEmpty("dislocationBlacklist", List.of("avaritiaddons:compressed_chest", "avaritiaddons:infinity_chest"),
                        value -> value instanceof String);
        SHARE_TOME = builder.comment("Allow survival crafting of the Tome of Research Sharing.").define("enableSurvivalShareTome", true);
        FIRE = builder.define("enableImbuedFire", true);
        FIRE_SPREAD = builder.define("enableImbuedFireMechanics", true);
        FIRE_CAKE = builder.define("enableImbuedFireCake", true);
        CROP_BONEMEAL = builder.define("cropsAllowBonemeal", false);
        KAMI = builder.define("enableKami", true);
        // Each dimension id must parse as a resource location, so a string that is not a valid
        // namespace:path id fails validation.
        KAMI_END = builder.define("kamiEndDimension", "minecraft:the_end", value -> value instanceof String id && ResourceLocation.m_135820_(id) != null);
        KAMI_NETHER = builder.define("kamiNetherDimension", "minecraft:the_nether", value -> value instanceof String id && ResourceLocation.m_135820_(id) != null);
        KAMI_LEG_LIGHT = builder.define("shouldKamiLegsDoLightFeature", false);
        KAMI_BOOT_GRASS = builder.define("shouldKamiBootsDoGrass", true);
        // Keys defined before the matching pop live under this section, for example
        // shadowbeam.aerCost.
        builder.push("shadowbeam");
        // Each cost and the base damage accept values from 0 to 1000000.
        SHADOW_AIR = builder.defineInRange("aerCost", 15, 0, 1000000);
        SHADOW_ORDER = builder.defineInRange("ordoCost", 25, 0, 1000000);
        SHADOW_ENTROPY = builder.defineInRange("perditioCost", 25, 0, 1000000);
        SHADOW_DAMAGE = builder.defineInRange("baseDamage", 8, 0, 1000000);
        // Popping back to the top level before pushing bedrock keeps the two sections as siblings,
        // so bedrock does not nest inside shadowbeam.
        builder.pop();
        builder.push("bedrock");
        BEDROCK_ENABLED = builder.define("enabled", true);
        // Accepts 0 to 64 columns per chunk, default 1.
        BEDROCK_DENSITY = builder.defineInRange("oreColumnsPerChunk", 1, 0, 64);
        // Unlike the dislocation list, every entry here must also parse as a resource location, as
        // the default tag id does.
        BEDROCK_BLACKLIST = builder.defineListAllowEmpty("oreTagBlacklist", List.of("forge:ores/firestone"), value -> value instanceof String id && ResourceLocation.m_135820_(id) != null);
        builder.pop();
        // Built last, so the spec holds every value defined above.
        SPEC = builder.build();
    }
}
