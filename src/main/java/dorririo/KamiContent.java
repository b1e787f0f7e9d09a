/*
 * Gates a set of items, research entries and mob drops behind the TinkererConfig.KAMI switch, all
 * keyed to the thaumic_tinkerer namespace. visible filters items by the ITEMS tag, setup registers
 * one enablement condition per RESEARCH key, and drops is a Forge event handler that may add a
 * shard item to a killed mob's drops. Every path reads KAMI at call time rather than caching it,
 * so a config change takes effect on the next check.
 */
package dorririo;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.entity.living.LivingDropsEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import tc4revival.config.TCConfig;

import thaumcraft.api.research.ResearchCategories;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer")
public final class KamiContent {
    /**
     * Tag thaumic_tinkerer:kami, used by visible to decide which items hide while KAMI is off.
     */
    public static final TagKey<Item> ITEMS = ItemTags.create(
            ResourceLocation.fromNamespaceAndPath("thaumic_tinkerer", "kami"));

    /**
     * True whenever KAMI is on; when it is off, true only if the item's m_204114_ result does not
     * report ITEMS through m_203656_.
     */
    public static boolean visible(Item item) {
        return TinkererConfig.KAMI.get() || !item.m_204114_().m_203656_(ITEMS);
    }

    /**
     * Research keys without the namespace; setup prefixes each with "thaumic_tinkerer:".
     */
    public static final List<String> RESEARCH = List.of(
            "DIMENSION_SHARDS", "ICHOR", "ICHOR_CLOTH", "ICHORIUM", "CAP_ICHOR",
            "ROD_ICHORCLOTH", "ICHOR_TOOLS", "ICHORCLOTH_ARMOR", "ICHOR_PICK_GEM",
            "ICHOR_SHOVEL_GEM", "ICHOR_AXE_GEM", "ICHOR_SWORD_GEM", "ICHORCLOTH_HELM_GEM",
            "ICHORCLOTH_CHEST_GEM", "ICHORCLOTH_LEGS_GEM", "ICHORCLOTH_BOOTS_GEM",
            "PROTOCLAY", "CAT_AMULET", "ICHOR_POUCH", "BLOCK_TALISMAN",
            "WARP_GATE", "PLACEMENT_MIRROR", "FOCUS_RECALL", "FOCUS_XP_DRAIN",
            "FOCUS_SHADOWBEAM");

    public static void setup() {
        for (String key : RESEARCH) {
            // The supplier reads both configs on each call. Because && binds tighter than ||,
            // "ICHOR" needs only KAMI, while "WARP_GATE" and "FOCUS_RECALL" need KAMI and
            // allowMirrors.
            ResearchCategories.registerEnablement("thaumic_tinkerer:" + key,
                    () -> TinkererConfig.KAMI.get()
                            && (!key.equals("WARP_GATE") && !key.equals("FOCUS_RECALL")
                            || TCConfig.SERVER.allowMirrors.get()));
        }
    }

    @SubscribeEvent
    public static void drops(LivingDropsEvent event) {
        LivingEntity entity = event.getEntity();
        // Returns early if the level's f_46443_ flag is set, KAMI is off, or the source's m_7639_
        // is not a Player.
        if (entity.m_9236_().f_46443_ || !TinkererConfig.KAMI.get()
                || !(event.getSource().m_7639_() instanceof Player)) return;
        // Compared as a string against the configured dimension names.
        String dimension = entity.m_9236_().m_46472_().m_135782_().toString();
        String material = null;
        int chance = 1;
        if (entity.m_6095_() == EntityType.f_20566_
                && dimension.equals(TinkererConfig.KAMI_END.get())) {
            material = "ender_shard";
            chance = 32;
        } else if (entity.m_6095_() == EntityType.f_20531_
                && dimension.equals(TinkererConfig.KAMI_NETHER.get())) {
            material = "nether_shard";
            chance = 16;
        }
        // The drop happens only when m_188503_(chance) returns 0, with chance 32 for the first
        // entity type and 16 for the second. The map lookup needs both shard names registered in
        // KAMI_MATERIALS.
        if (material != null && entity.m_217043_().m_188503_(chance) == 0) {
            // The item spawns at the entity's position from m_20185_, m_20186_ and m_20189_.
            event.getDrops().add(new ItemEntity(entity.m_9236_(), entity.m_20185_(),
                    entity.m_20186_(), entity.m_20189_(),
                    new ItemStack(Tinkerer.KAMI_MATERIALS.get(material).get())));
        }
    }

    private KamiContent() {
    }
}
