/*
 * Clears harmful status effects and burning from a player who wears this as a curio, once every 20
 * ticks while the stack's "enabled" tag is set. Using the item while m_6144_ holds toggles that
 * tag on the server. curioTick does the clearing, using a per-player State kept in a weak map. At
 * most one effect per check costs durability; an effect charged on the previous check, or cleared
 * free on every check since, is removed again for free as long as checks stay exactly 20 ticks
 * apart.
 */
package dorririo;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.content.TCSounds;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class CleansingTalismanItem extends Item implements ICurioItem {
	/**
	 * Map key for the burning candidate, which has no MobEffect and is cleared through m_20095_
	 * instead of m_21195_.
	 */
	private static final String BURNING = "burning";
	/**
	 * Registry ids that cost 10 durability instead of 1 when charged.
	 */
	private static final Set<String> EXPENSIVE = Set.of("thaumcraft:blurred_vision",
			"thaumcraft:death_gaze", "thaumcraft:infectious_vis_exhaust", "thaumcraft:sun_scorned",
			"thaumcraft:unnatural_hunger");
	/**
	 * Weak keys let a player's State go once nothing else holds that player; each removal below
	 * makes the next check start from scratch.
	 */
	private static final Map<Player, State> STATES = new WeakHashMap<>();

	/**
	 * last is the id charged on the previous check, tick is the tick counter of that check, and
	 * permanent holds the ids cleared for free on it.
	 */
	private static final class State {
		String last;
		int tick = Integer.MIN_VALUE;
		final Set<String> permanent = new HashSet<>();
	}

	public CleansingTalismanItem() {
		super(new Properties().m_41503_(100).m_41497_(Rarity.UNCOMMON));
	}

	/**
	 * A stack without a tag counts as inactive, so a fresh talisman does nothing until it is
	 * toggled on.
	 */
	public static boolean active(ItemStack stack) {
		return stack.m_41782_() && stack.m_41783_().m_128471_("enabled");
	}

	/**
	 * Returns false, so using the item toggles it instead of equipping it through Curios.
	 */
	@Override public boolean canEquipFromUse(SlotContext slot, ItemStack stack) { return false; }
	@Override public int m_6473_() { return 10; }
	@Override public boolean m_6832_(ItemStack stack, ItemStack other) {
		return other.m_150930_(Tinkerer.DARK_QUARTZ.get());
	}

	@Override
	public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		// Only the server side changes the tag; dropping the State keeps an old chain of free
		// removals from carrying over.
		if (player.m_6144_() && !level.f_46443_) {
			stack.m_41784_().m_128379_("enabled", !active(stack));
			STATES.remove(player);
			level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
					SoundSource.PLAYERS, 0.3F, 0.1F);
		}
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}

	@Override
	public void onUnequip(SlotContext slot, ItemStack newStack, ItemStack oldStack) {
		if (slot.entity() instanceof Player player)
			STATES.remove(player);
	}

	@Override
	public void curioTick(SlotContext slot, ItemStack stack) {
		if (!(slot.entity() instanceof Player player) || player.m_9236_().f_46443_)
			return;
		if (!active(stack)) {
			STATES.remove(player);
			return;
		}
		if (player.f_19797_ % 20 != 0)
			return;

		State state = STATES.computeIfAbsent(player, ignored -> new State());
		// A second call in the same tick, such as from another enabled talisman on the same
		// player, finds the tick already stamped and returns.
		if (state.tick == player.f_19797_)
			return;
		// Any gap breaks the chain: after a check at tick 100 the next must come at 120, otherwise
		// last and permanent are reset.
		if (state.tick != player.f_19797_ - 20) {
			state.last = null;
			state.permanent.clear();
		}
		state.tick = player.f_19797_;

		LinkedHashMap<String, MobEffect> candidates = new LinkedHashMap<>();
		if (player.m_6060_())
			candidates.put(BURNING, null);
		for (MobEffectInstance effect : player.m_21220_()) {
			// An effect stays a candidate only when it is HARMFUL and either m_267577_ holds or
			// m_19557_ is at least 20; insertion order decides which new effect gets charged.
			if (!effect.m_267577_() && effect.m_19557_() < 20 ||
					effect.m_19544_().m_19483_() != MobEffectCategory.HARMFUL)
				continue;
			ResourceLocation id = ForgeRegistries.MOB_EFFECTS.getKey(effect.m_19544_());
			if (id != null)
				candidates.put(id.toString(), effect.m_19544_());
		}

		String charged = null;
		HashSet<String> removed = new HashSet<>();
		for (Map.Entry<String, MobEffect> candidate : candidates.entrySet()) {
			String id = candidate.getKey();
			// Free path: poison charged at tick 40 is last at tick 60 and is cleared free, then
			// stays in permanent at 80 and later while it keeps returning. A failed m_21195_ takes
			// it back out of permanent.
			if (state.permanent.contains(id) || id.equals(state.last)) {
				state.permanent.add(id);
				if (candidate.getValue() == null)
					player.m_20095_();
				else if (!player.m_21195_(candidate.getValue())) {
					state.permanent.remove(id);
					if (id.equals(charged))
						charged = null;
					continue;
				}
				removed.add(id);
			} else if (charged == null) {
				charged = id;
				if (candidate.getValue() == null)
					player.m_20095_();
				else if (!player.m_21195_(candidate.getValue()))
					charged = null;
				else
					removed.add(id);
			}
		}

		// permanent keeps only the ids removed this check; retainAll returning true means a chain
		// ended, which also plays the sound.
		boolean ended = state.permanent.retainAll(removed);
		state.last = charged;
		if (charged != null)
			stack.m_41622_(EXPENSIVE.contains(charged) ? 10 : 1, player, ignored -> {});
		// A stack emptied by that damage drops the player's State.
		if (stack.m_41619_())
			STATES.remove(player);
		if (charged != null || ended)
			player.m_9236_().m_5594_(null, player.m_20183_(), TCSounds.WAND.get(),
					SoundSource.PLAYERS, 0.3F, 0.1F);
	}

	@Override
	public void m_7373_(ItemStack stack, Level level, List<Component> tooltip, TooltipFlag flag) {
		tooltip.add(Component.m_237115_(active(stack) ? "ttmisc.active" : "ttmisc.inactive"));
	}
}
