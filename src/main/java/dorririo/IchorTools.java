/*
 * Builds one shared tool tier, registered in Forge's tier sorting registry to rank after
 * netherite, and four factories that each create a new item of that tier, unstackable and of epic
 * rarity. Each call returns a distinct Item instance.
 */
package dorririo;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.AxeItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.PickaxeItem;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.ShovelItem;
import net.minecraft.world.item.SwordItem;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.ForgeTier;
import net.minecraftforge.common.TierSortingRegistry;

public final class IchorTools {
    /**
     * ForgeTier arguments in order are mining level 4, 0 uses, speed 10, attack damage bonus 5 and
     * enchantability 25, then the required-block tag and the repair ingredient.
     */
    public static final Tier TIER = TierSortingRegistry.registerTier(
            new ForgeTier(4, 0, 10.0F, 5.0F, 25,
                    BlockTags.create(new ResourceLocation("thaumic_tinkerer", "needs_ichorium_tool")),
                    Ingredient::m_151265_),
            new ResourceLocation("thaumic_tinkerer", "ichorium"),
            List.of(Tiers.NETHERITE), List.of());

    private static Item.Properties properties() {
        return new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC);
    }

    /**
     * The damage argument is added to the tier's 5.0 bonus, giving 6 for the pick and shovel, 8
     * for the axe and 9 for the sword. The negative speed is added to the player's base 4.0, so
     * the pick swings at 1.2.
     */
    public static Item pick() { return new PickaxeItem(TIER, 1, -2.8F, properties()); }
    public static Item shovel() { return new ShovelItem(TIER, 1.0F, -3.0F, properties()); }
    public static Item axe() { return new AxeItem(TIER, 3.0F, -3.0F, properties()); }
    public static Item sword() { return new SwordItem(TIER, 4, -2.4F, properties()); }

    private IchorTools() {}
}
