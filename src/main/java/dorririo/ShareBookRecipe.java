/*
 * Recognises one fixed 3x3 crafting pattern and turns it into a single share book, but only while
 * the SHARE_TOME config option is on. The grid is checked slot by slot in matches, and assemble
 * ignores the grid contents. The two Container-typed overrides cast their argument to
 * CraftingContainer and delegate to matches and assemble.
 */
package dorririo;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

import tc4revival.content.TCItems;

public final class ShareBookRecipe extends CustomRecipe {
    public ShareBookRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    public boolean matches(CraftingContainer grid, Level level) {
        // The config switch disables the recipe entirely, and both grid dimensions must be exactly
        // 3, so a smaller or larger grid never matches.
        if (!TinkererConfig.SHARE_TOME.get() || grid.m_39347_() != 3 || grid.m_39346_() != 3) {
            return false;
        }
        // Slot i sits at row i/3 and column i%3. So 1 is top middle, 4 is the centre, and 3, 5 and
        // 7 are left, right and bottom middle. The corners 0, 2, 6 and 8 must be empty, and one
        // wrong slot rejects the whole grid.
        for (int i = 0; i < 9; i++) {
            ItemStack stack = grid.m_8020_(i);
            boolean valid = switch (i) {
                case 1 -> stack.m_150930_(TCItems.SCRIBING_TOOLS.get());
                case 4 -> stack.m_150930_(TCItems.THAUMONOMICON.get());
                case 3, 5, 7 -> stack.m_150930_(Items.f_42516_);
                default -> stack.m_41619_();
            };
            if (!valid) {
                return false;
            }
        }
        return true;
    }

    public ItemStack assemble(CraftingContainer grid, RegistryAccess access) {
        return new ItemStack(Tinkerer.SHARE_BOOK.get());
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // This accepts any grid of at least 3x3, while matches still demands exactly 3x3.
        return width >= 3 && height >= 3;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return Tinkerer.SHARE_BOOK_RECIPE.get();
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess access) {
        // The cast assumes a CraftingContainer, and any other Container type would throw
        // ClassCastException.
        return assemble((CraftingContainer) container, access);
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return matches((CraftingContainer) container, level);
    }
}
