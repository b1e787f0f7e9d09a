// Stand-in for Forge's TierSortingRegistry: the ordered tier list and the tier-aware harvest check.
package net.minecraftforge.common;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.level.block.state.BlockState;

public final class TierSortingRegistry {
    private static final List<Tier> SORTED = new ArrayList<>(List.of(Tiers.WOOD, Tiers.GOLD, Tiers.STONE, Tiers.IRON, Tiers.DIAMOND, Tiers.NETHERITE));

    private TierSortingRegistry() {}

    /**
     * The name is ignored here, and only tiers already in the list are matched in after and
     * before; Forge also resolves names there, rejects duplicate names and re-sorts the whole
     * list.
     */
    public static synchronized Tier registerTier(Tier tier, ResourceLocation name, List<Object> after, List<Object> before) {
        int index = 0;
        for (Object o : after) if (SORTED.contains(o)) index = Math.max(index, SORTED.indexOf(o) + 1);
        for (Object o : before) if (SORTED.contains(o)) index = Math.min(index, SORTED.indexOf(o));
        SORTED.add(index, tier);
        return tier;
    }

    public static synchronized boolean isTierSorted(Tier tier) {
        return SORTED.contains(tier);
    }

    public static synchronized boolean isCorrectTierForDrops(Tier tier, BlockState state) {
        if (!isTierSorted(tier)) {
            int level = tier.m_6604_();
            return !(level < 3 && state.m_204336_(BlockTags.create(new ResourceLocation("needs_diamond_tool")))
                    || level < 2 && state.m_204336_(BlockTags.create(new ResourceLocation("needs_iron_tool")))
                    || level < 1 && state.m_204336_(BlockTags.create(new ResourceLocation("needs_stone_tool"))));
        }
        for (int i = SORTED.indexOf(tier) + 1; i < SORTED.size(); i++) {
            var tag = SORTED.get(i).getTag();
            if (tag != null && state.m_204336_(tag)) return false;
        }
        return true;
    }
}
