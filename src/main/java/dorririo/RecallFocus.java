/*
 * A wand focus that, while in use on the server, teleports the player to the position stored in
 * the first bound sky pearl on the hotbar, paying 4,000 each of aer, terra and ordo.
 */
package dorririo;

import java.util.Map;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.CastingWandItem;

public final class RecallFocus extends KamiFocus {
    public RecallFocus() { super("focus_recall", "TTKCR", 0x9CF8FF); }
    public String depthTexture() { return "thaumic_tinkerer:item/focus_recall_depth"; }
    public Map<Aspect, Integer> costs(ItemStack focus) { return Map.of(TCAspects.catalog().require("aer"), 4_000, TCAspects.catalog().require("terra"), 4_000, TCAspects.catalog().require("ordo"), 4_000); }
    /**
     * Only hotbar slots 0 to 8 are searched. If no bound pearl is found, the empty stack is
     * returned.
     */
    static ItemStack pearl(Player player) { for (int i = 0; i < 9; i++) { var stack = player.m_150109_().m_8020_(i); if (stack.m_150930_(Tinkerer.SKY_PEARL.get()) && SkyPearlItem.bound(stack)) return stack; } return ItemStack.f_41583_; }
    /**
     * Returns early until Integer.MAX_VALUE minus count exceeds 60; for example, a count of
     * Integer.MAX_VALUE minus 30 gives 30, so it returns. The pearl's dimension must equal the
     * player's current one. consumeForPlayer runs first with its last argument false, and runs
     * again with true only after that call and teleportTo both succeed. Item use then stops on
     * every path past the first check, so each use makes a single attempt.
     */
    public void usingTick(ItemStack stack, Player player, int count) { if (!(player instanceof ServerPlayer server) || Integer.MAX_VALUE - count <= 60) return; var pearl = pearl(player); if (WarpGateEntity.enabled() && !pearl.m_41619_() && player.m_9236_().m_46472_().m_135782_().equals(SkyPearlItem.dimension(pearl)) && stack.m_41720_() instanceof CastingWandItem wand) { var costs = costs(attached(stack)); if (wand.consumeForPlayer(stack, player, costs, false, false, false) && WarpGateEntity.teleportTo(server, SkyPearlItem.position(pearl))) wand.consumeForPlayer(stack, player, costs, false, false, true); } player.m_5810_(); }
}
