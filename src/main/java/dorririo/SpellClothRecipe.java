/*
 * Crafting recipe that strips the enchantments from one item using one spell cloth. matches admits
 * only those two stacks, and assemble builds a single unenchanted copy of the item.
 * getRemainingItems returns the cloth with its m_41773_ value one higher, so each cloth lasts a
 * limited number of crafts. The last three overrides reach these methods by casting the container
 * to CraftingContainer.
 */
package dorririo;

import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

public final class SpellClothRecipe extends CustomRecipe {
	public static final TagKey<Item> IMMUNE = TagKey.m_203882_(Registries.f_256913_,
			ResourceLocation.parse("thaumic_tinkerer:spell_cloth_immune"));
	public SpellClothRecipe(ResourceLocation id, CraftingBookCategory category) { super(id, category); }

	public boolean matches(CraftingContainer inventory, Level level) {
		int cloth = 0, enchanted = 0;
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			if (stack.m_41619_()) continue;
			// Cloth counts only below 35. Any other non-empty stack must be an enchanted, untagged
			// single item, and anything else rejects the grid at once.
			if (stack.m_150930_(Tinkerer.SPELL_CLOTH.get()) && stack.m_41773_() < 35) cloth++;
			else if (stack.m_41793_() && !stack.m_204117_(IMMUNE) && stack.m_41613_() == 1) enchanted++;
			else return false;
		}
		return cloth == 1 && enchanted == 1;
	}
	public ItemStack assemble(CraftingContainer inventory, RegistryAccess access) {
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			// No count check is needed here because matches already allowed only one such stack;
			// the first one found is copied.
			if (!stack.m_150930_(Tinkerer.SPELL_CLOTH.get()) && stack.m_41793_()
					&& !stack.m_204117_(IMMUNE)) {
				ItemStack result = stack.m_41777_();
				result.m_41764_(1);
				result.m_41749_("Enchantments");
				return result;
			}
		}
		return ItemStack.f_41583_;
	}
	public NonNullList<ItemStack> getRemainingItems(CraftingContainer inventory) {
		NonNullList<ItemStack> result = NonNullList.m_122780_(inventory.m_6643_(), ItemStack.f_41583_);
		for (int i = 0; i < inventory.m_6643_(); i++) {
			ItemStack stack = inventory.m_8020_(i);
			// Cloth at 33 comes back at 34, but cloth at 34 would reach 35, so its slot stays
			// empty and the cloth is used up. The enchanted item's slot is also left empty.
			if (stack.m_150930_(Tinkerer.SPELL_CLOTH.get()) && stack.m_41773_() + 1 < 35) {
				ItemStack damaged = stack.m_41777_();
				damaged.m_41764_(1);
				damaged.m_41721_(damaged.m_41773_() + 1);
				result.set(i, damaged);
			}
		}
		return result;
	}
	/**
	 * Two slots are the fewest that can hold both the cloth and the item.
	 */
	@Override public boolean m_8004_(int width, int height) { return width * height >= 2; }
	@Override public RecipeSerializer<?> m_7707_() { return Tinkerer.SPELL_CLOTH_RECIPE.get(); }
	@Override public NonNullList<ItemStack> m_7457_(Container container) {
		return getRemainingItems((CraftingContainer) container);
	}
	@Override public ItemStack m_5874_(Container container, RegistryAccess access) {
		return assemble((CraftingContainer) container, access);
	}
	@Override public boolean m_5818_(Container container, Level level) {
		return matches((CraftingContainer) container, level);
	}
}
