/*
 * Item that records an entity type in its stack's "pattern" tag and shows it in the tooltip. Using
 * it on a living non-player target writes that type's registry key, and using it while sneaking
 * clears the key. pattern and patternName read the key back for the tooltip. Both writes happen
 * only when the level's f_46443_ flag is false.
 */
package dorririo;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

public final class SoulMouldItem extends Item {
	public SoulMouldItem() { super(new Properties().m_41487_(1)); }
	public static String pattern(ItemStack stack) {
		// A stack with no tag yields an empty string, which the tooltip treats as unassigned.
		return stack.m_41782_() ? stack.m_41783_().m_128461_("pattern") : "";
	}
	public static Component patternName(ItemStack stack) {
		// A string that does not parse to a ResourceLocation, or that has no registered entity
		// type, falls back to the ttmisc.none text.
		ResourceLocation id = ResourceLocation.m_135820_(pattern(stack));
		EntityType<?> type = id == null ? null : ForgeRegistries.ENTITY_TYPES.getValue(id);
		return type == null ? Component.m_237115_("ttmisc.none") : type.m_20676_();
	}
	@Override public InteractionResult m_6880_(ItemStack stack, Player player,
			LivingEntity target, InteractionHand hand) {
		if (!(target instanceof Player) && !player.m_9236_().f_46443_) {
			var id = ForgeRegistries.ENTITY_TYPES.getKey(target.m_6095_());
			if (id != null) stack.m_41784_().m_128359_("pattern", id.toString());
		}
		return InteractionResult.m_19078_(player.m_9236_().f_46443_);
	}
	@Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
		ItemStack stack = player.m_21120_(hand);
		if (player.m_6144_() && !level.f_46443_ && stack.m_41782_())
			stack.m_41783_().m_128473_("pattern");
		return InteractionResultHolder.m_19092_(stack, level.f_46443_);
	}
	@Override public void m_7373_(ItemStack stack, Level level, List<Component> tip, TooltipFlag flag) {
		tip.add(pattern(stack).isEmpty()
				? Component.m_237115_("ttmisc.soulMould.nonAssigned")
				: Component.m_237110_("ttmisc.soulMould.pattern", patternName(stack)));
	}
}
