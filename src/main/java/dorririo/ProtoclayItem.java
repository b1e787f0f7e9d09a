/*
 * When a player starts hitting a block, swaps the awakened tool in their hand for the kind that
 * suits the block, but only while they carry this item in their inventory or a curio slot. The
 * left-click handler runs only on the server, only while the KAMI config option is on, and cancels
 * the click whenever select performs a swap.
 */
package dorririo;

import java.util.List;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

@Mod.EventBusSubscriber(modid = "thaumic_tinkerer") public final class ProtoclayItem extends Item implements ICurioItem {
    public ProtoclayItem() { super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC)); }
    @SubscribeEvent public static void click(PlayerInteractEvent.LeftClickBlock event) { if (!event.getLevel().f_46443_ && !event.isCanceled() && TinkererConfig.KAMI.get() && select(event.getEntity(), event.getLevel().m_8055_(event.getPos()))) event.setCanceled(true); }
    /**
     * Tools are tried in the order shovel, axe, pick, and the first effective one decides the
     * needed kind, so a block that both shovel and pick work on asks for the shovel. If no tool
     * fits, or the held tool is already that kind, nothing happens. Otherwise the first inventory
     * stack of the needed kind trades places with the selected slot, and the menu broadcast pushes
     * the change to the client. The selected slot itself never matches, because its kind differs
     * from the needed kind.
     */
    static boolean select(Player player, BlockState state) { if (!player.m_150109_().m_36063_(new ItemStack(Tinkerer.PROTOCLAY.get())) && CuriosApi.getCuriosInventory(player).resolve().flatMap(h -> h.findFirstCurio(Tinkerer.PROTOCLAY.get())).isEmpty()) return false; var held = player.m_21205_(); if (!(held.m_41720_() instanceof AwakenedMiningItem active)) return false; String needed = null; for (var tool : List.of(Tinkerer.AWAKENED_SHOVEL.get(), Tinkerer.AWAKENED_AXE.get(), Tinkerer.AWAKENED_PICK.get())) if (tool.effective(state)) { needed = tool.kind(); break; } if (needed == null || needed.equals(active.kind())) return false; var inventory = player.m_150109_(); for (int i = 0; i < inventory.f_35974_.size(); i++) { var candidate = inventory.m_8020_(i); if (candidate.m_41720_() instanceof AwakenedMiningItem found && found.kind().equals(needed)) { inventory.m_6836_(inventory.f_35977_, candidate); inventory.m_6836_(i, held); inventory.m_6596_(); player.f_36096_.m_38946_(); return true; } } return false; }
}
