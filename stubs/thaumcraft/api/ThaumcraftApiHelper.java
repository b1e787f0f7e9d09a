// Stand-in for the thaumcraft.api helper: object aspects and a player's research state.
package thaumcraft.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.research.KnowledgeSavedData;

import thaumcraft.api.aspects.AspectList;

public final class ThaumcraftApiHelper {
    public static AspectList getObjectAspects(ItemStack stack) {
        return new AspectList(ItemStackAspects.resolve(stack).orElseGet(AspectAmounts::new));
    }

    public static boolean isResearchComplete(Player player, String key) {
        return KnowledgeSavedData.get(player.m_9236_().m_7654_()).knows(player.m_20148_(), key);
    }

    public static void completeResearch(Player player, String key) {
        KnowledgeSavedData.get(player.m_9236_().m_7654_()).update(player.m_20148_(), player.m_217043_()::m_188503_,
                k -> k.rememberResearch(key));
    }

    private ThaumcraftApiHelper() {}
}
