/*
 * A wand focus that opens an ender inventory. While unbound it shows the player's m_36327_
 * container in a chest menu; once bound it opens an EnderStorage frequency through
 * EnderStorageBridge. Binding state lives in the focus stack's tag as the EnderStorage flag, which
 * the bridge writes and reset clears. cast charges the wand with two consumeForPlayer calls: one
 * that gates the cast before anything opens, and a second made only once a menu has actually
 * opened.
 */
package dorririo;

import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;

import tc4revival.aspect.Aspect;
import tc4revival.content.CastingWandItem;

public final class EnderChestFocus extends TinkererFocus {
	public EnderChestFocus() {
		super("focus_ender_chest", "TTEC", 0x132223);
	}

	@Override
	public String ornamentTexture() {
		return null;
	}

	public String depthTexture() {
		return "thaumic_tinkerer:item/focus_ender_chest_depth";
	}

	public Map<Aspect, Integer> costs(ItemStack focus) {
		// Fixed price of 100 ordo and 100 perditio; the focus stack is not consulted.
		return cost("ordo", 100, "perditio", 100);
	}

	public static boolean bound(ItemStack focus) {
		// Bound only when a tag exists and its EnderStorage boolean is true; a stack without a tag
		// counts as unbound.
		return focus.m_41782_() && focus.m_41783_().m_128471_("EnderStorage");
	}

	public static void reset(ItemStack focus) {
		// Without a tag there is nothing to clear; otherwise both the flag and the Frequency key
		// are removed.
		if (focus.m_41782_()) {
			focus.m_41783_().m_128473_("EnderStorage");
			focus.m_41783_().m_128473_("Frequency");
		}
	}

	@Override
	public void m_7373_(ItemStack focus, Level level,
			List<Component> lines, TooltipFlag flag) {
		super.m_7373_(focus, level, lines, flag);
		// Frequency lines are added only for bound foci, after the lines from the superclass.
		if (bound(focus)) {
			EnderStorageBridge.tooltip(focus, lines);
		}
	}

	public InteractionResultHolder<ItemStack> cast(ItemStack stack, Level level, Player player,
			InteractionHand hand, BlockHitResult hit) {
		// The client side returns m_19090_ at once, so binding, charging and opening all happen on
		// the server.
		if (level.f_46443_) {
			return InteractionResultHolder.m_19090_(stack);
		}
		if (!(player instanceof ServerPlayer server)) {
			return InteractionResultHolder.m_19100_(stack);
		}
		CastingWandItem wand = (CastingWandItem) stack.m_41720_();
		ItemStack focus = attached(stack);
		// When m_6144_ holds and the cast hit a block, that block decides the action: a reset
		// block or an EnderStorage chest; any other block falls through to a normal open.
		if (player.m_6144_() && hit != null && hit.m_6662_() == HitResult.Type.BLOCK) {
			BlockPos pos = hit.m_82425_();
			if (!level.m_46805_(pos) || !level.m_7966_(player, pos)) {
				return InteractionResultHolder.m_19100_(stack);
			}
			// Blocks.f_50080_ acts as the reset target; the cleared focus is handed back through
			// attach with the wand stack, and no consumeForPlayer call is made.
			if (level.m_8055_(pos).m_60713_(Blocks.f_50080_)) {
				reset(focus);
				attach(stack, focus);
				player.m_5661_(Component.m_237115_("dorririo.enderfocus.reset"), true);
				return InteractionResultHolder.m_19090_(stack);
			}
			BlockEntity tile = level.m_7702_(pos);
			if (EnderStorageBridge.isChest(tile)) {
				// Binding makes no consumeForPlayer call, and a failed bind ends the cast rather
				// than falling through to opening.
				boolean bound = EnderStorageBridge.bind(focus, tile, server);
				if (bound) {
					attach(stack, focus);
					player.m_5661_(Component.m_237115_("dorririo.enderfocus.bound"), true);
				}
				return bound ? InteractionResultHolder.m_19090_(stack) : InteractionResultHolder.m_19100_(stack);
			}
		}
		// First call, with the final flag false, gates the cast before any menu opens.
		if (!wand.consumeForPlayer(stack, player, costs(focus), false, false, false)) {
			return InteractionResultHolder.m_19100_(stack);
		}
		boolean opened;
		if (bound(focus)) {
			opened = EnderStorageBridge.open(focus, server);
			if (!opened) {
				player.m_5661_(Component.m_237115_("dorririo.enderfocus.unavailable"), true);
			}
		} else {
			// Unbound path: m_40105_(null) runs on the container first, then a chest menu over it
			// is opened; opened is true when m_5893_ returns a present value.
			player.m_36327_().m_40105_(null);
			opened = player.m_5893_(new SimpleMenuProvider((id, inventory, p) -> ChestMenu.m_39237_(id, inventory, player.m_36327_()),
					Component.m_237115_("container.enderchest"))).isPresent();
		}
		if (opened) {
			// Same cost, final flag true, made only after a menu opened, so a failed open reaches
			// only the gating call.
			wand.consumeForPlayer(stack, player, costs(focus), false, false, true);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11852_, SoundSource.PLAYERS, 1.0F, 1.0F);
		}
		return opened ? InteractionResultHolder.m_19090_(stack) : InteractionResultHolder.m_19100_(stack);
	}
}
