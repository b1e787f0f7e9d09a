/*
 * Runs a wearable item that, while its "enabled" flag is set and a player wears it, pulls
 * experience orbs within 3 blocks of the player's bounding box into a counter stored under the
 * stack's "xp" tag and capped at CAPACITY. On the server, using the item in hand does one of two
 * things: when m_6144_ is true it toggles the flag, and otherwise it trades BOTTLE_COST stored
 * points and one bottle for a filled one. xp and setXp clamp every read and write to 0..CAPACITY.
 * curioTick clears the flag once the counter is full, and use will not set it again at that point.
 */
package dorririo;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class XpTalismanItem extends Item implements ICurioItem {
	private static final int CAPACITY = 1500;
	private static final int BOTTLE_COST = 10;
	private static final String XP = "xp";

	public XpTalismanItem() {
		super(new Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
	}

	/**
	 * A stack without a tag reads as 0, and a stored value outside 0..1500 is clamped on read, so
	 * callers never see more than CAPACITY.
	 */
	public static int xp(ItemStack stack) {
		return stack.m_41782_() ? Math.max(0, Math.min(CAPACITY, stack.m_41783_().m_128451_(XP))) : 0;
	}

	public static void setXp(ItemStack stack, int xp) {
		stack.m_41784_().m_128405_(XP, Math.max(0, Math.min(CAPACITY, xp)));
	}

	public static boolean active(ItemStack stack) {
		return stack.m_41782_() && stack.m_41783_().m_128471_("enabled");
	}

	@Override public boolean canEquipFromUse(SlotContext slot, ItemStack stack) { return false; }

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (level.f_46443_)
			return InteractionResultHolder.m_19092_(stack, true);
		if (player.m_6144_()) {
			// Switching off is always allowed, but switching on only works below CAPACITY; a full,
			// disabled talisman stays off and no sound plays.
			if (active(stack) || xp(stack) < CAPACITY) {
				stack.m_41784_().m_128379_("enabled", !active(stack));
				level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_, SoundSource.PLAYERS, 0.3F, 0.1F);
			}
			return InteractionResultHolder.m_19092_(stack, false);
		}
		if (xp(stack) < BOTTLE_COST)
			return InteractionResultHolder.m_19098_(stack);
		Inventory inventory = player.m_150109_();
		// Only the first slot whose stack matches the bottle item is used; with no such slot, the
		// stored points stay untouched.
		for (int slot = 0; slot < inventory.m_6643_(); slot++) {
			ItemStack bottle = inventory.m_8020_(slot);
			if (!bottle.m_150930_(Items.f_42590_))
				continue;
			bottle.m_41774_(1);
			setXp(stack, xp(stack) - BOTTLE_COST);
			ItemStack filled = new ItemStack(Items.f_42612_);
			if (!inventory.m_36054_(filled))
				player.m_36176_(filled, false);
			inventory.m_6596_();
			return InteractionResultHolder.m_19092_(stack, false);
		}
		return InteractionResultHolder.m_19098_(stack);
	}

	@Override
	public void curioTick(SlotContext slot, ItemStack stack) {
		if (!(slot.entity() instanceof Player player) || player.m_9236_().f_46443_ || !active(stack))
			return;
		for (ExperienceOrb orb : player.m_9236_().m_45976_(ExperienceOrb.class, player.m_20191_().m_82400_(3.0D))) {
			int space = CAPACITY - xp(stack);
			if (space <= 0)
				break;
			if (!orb.m_6084_() || orb.m_20801_() <= 0)
				continue;
			CompoundTag data = new CompoundTag();
			orb.m_7380_(data);
			// Count is read from the orb's saved data, with 1 as the minimum, and only whole orbs
			// that fit are taken. For example, with 25 points of space, an orb value of 7 and
			// Count 5, taken is min(5, 25/7=3)=3, so 21 points are added and Count 2 is written
			// back; an orb worth more than the remaining space gives taken 0 and is left alone.
			int count = Math.max(1, data.m_128451_("Count"));
			int taken = Math.min(count, space / orb.m_20801_());
			if (taken == 0)
				continue;
			setXp(stack, xp(stack) + taken * orb.m_20801_());
			if (taken == count) {
				orb.m_146870_();
			} else {
				data.m_128405_("Count", count - taken);
				orb.m_7378_(data);
			}
		}
		if (xp(stack) >= CAPACITY)
			stack.m_41784_().m_128379_("enabled", false);
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_(active(stack) ? "ttmisc.active" : "ttmisc.inactive"));
	}
}
