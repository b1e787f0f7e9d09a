/*
 * Three item behaviours that place or clear gas blocks. Bottle puts its supplied gas block, at
 * power 4, into the empty space just above the player. Remover clears every loaded gas block the
 * player may modify in a cube around them, but only while sneaking. BrightNitor keeps Tinkerer's
 * nitor gas at the position above whoever carries it, whether it sits in the inventory or in a
 * non-cosmetic Curios slot.
 */
package dorririo;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.content.TCSounds;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class GasItems {
	private GasItems() {}

	public static final class Bottle extends Item {
		private final Supplier<GasBlock> gas;
		public Bottle(Supplier<GasBlock> gas) { super(new Properties()); this.gas = gas; }
		@Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
			ItemStack stack = player.m_21120_(hand); BlockPos pos = player.m_20183_().m_7494_();
			// Fails without consuming anything if the player may not modify the block above them
			// or that block is not air.
			if (!level.m_7966_(player, pos) || !level.m_8055_(pos).m_60795_()) return InteractionResultHolder.m_19100_(stack);
			// The block is only written on the server. The stack shrinks and the sound plays only
			// if the write succeeds, and players with instant-build abilities keep the bottle.
			if (!level.f_46443_ && level.m_7731_(pos, gas.get().m_49966_().m_61124_(GasBlock.POWER, 4), 3)) {
				if (!player.m_150110_().f_35937_) stack.m_41774_(1);
				// The pitch divides 0.4 by a random factor between 0.8 and 1.2. A random value of
				// 0.5 gives 0.4 / 1.0 = 0.4, so pitches fall between about 0.33 and 0.5.
				level.m_5594_(null, player.m_20183_(), SoundEvents.f_12019_, SoundSource.PLAYERS, .5F, .4F / (level.f_46441_.m_188501_() * .4F + .8F));
			}
			return InteractionResultHolder.m_19092_(stack, level.f_46443_);
		}
	}

	public static final class Remover extends Item {
		public Remover() { super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)); }
		@Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
			// Without sneaking the use passes, leaving other handlers free to act.
			ItemStack stack = player.m_21120_(hand); if (!player.m_6144_()) return InteractionResultHolder.m_19098_(stack);
			if (!level.f_46443_) {
				BlockPos origin = player.m_20183_();
				// The offsets are inclusive, so the box runs from origin minus 3 to origin plus 2
				// on each axis: 6 × 6 × 6 = 216 positions, off-centre toward negative coordinates.
				// Unloaded positions are skipped, and so are positions the player may not modify.
				for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-3, -3, -3), origin.m_7918_(2, 2, 2))) {
					if (level.m_46805_(pos) && level.m_7966_(player, pos) && level.m_8055_(pos).m_60734_() instanceof GasBlock) level.m_7471_(pos, false);
				}
				level.m_5594_(null, origin, TCSounds.WAND.get(), SoundSource.PLAYERS, .2F, 1F);
			}
			return InteractionResultHolder.m_19092_(stack, level.f_46443_);
		}
	}

	public static final class BrightNitor extends Item implements ICurioItem {
		public BrightNitor() { super(new Properties().m_41487_(1)); }
		@Override public void curioTick(SlotContext context, ItemStack stack) {
			// Cosmetic slots are ignored; otherwise the curio tick reuses the inventory tick with
			// the slot index and not-selected.
			if (!context.cosmetic()) m_6883_(stack, context.entity().m_9236_(), context.entity(), context.index(), false);
		}
		@Override public void m_6883_(ItemStack stack, Level level, Entity entity, int slot, boolean selected) {
			if (level.f_46443_) return;
			// Only an air block is replaced, so solid blocks and existing gas stay untouched.
			BlockPos pos = entity.m_20183_().m_7494_(); BlockState state = level.m_8055_(pos);
			if (state.m_60713_(Blocks.f_50016_)) level.m_7731_(pos, Tinkerer.NITOR_GAS.get().m_49966_(), 3);
		}
	}
}
