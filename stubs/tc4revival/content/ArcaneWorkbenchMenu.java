// Stand-in for tc4revival's arcane workbench menu: shows the researched, affordable arcane result and pays on take.
package tc4revival.content;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import thaumcraft.api.ThaumcraftApiHelper;

public class ArcaneWorkbenchMenu extends AbstractContainerMenu {
    private final ArcaneWorkbenchBlockEntity table;
    private final Player player;
    private final SimpleContainer output = new SimpleContainer(1);
    private ArcaneRecipe current;

    public ArcaneWorkbenchMenu(int id, Inventory inventory, ArcaneWorkbenchBlockEntity table) {
        super(null, id);
        this.table = table;
        this.player = inventory.f_35978_;
        m_38897_(new Slot(output, 0, 160, 64) {
            @Override public boolean m_5857_(ItemStack stack) { return false; }
            @Override public void m_142406_(Player taker, ItemStack stack) { craft(); super.m_142406_(taker, stack); }
        });
        for (int i = 0; i < 9; i++) m_38897_(new Slot(table, i, 40 + i % 3 * 24, 40 + i / 3 * 24));
        m_38897_(new Slot(table, 10, 160, 24));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, 9 + row * 9 + col, 16 + col * 18, 151 + row * 18));
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 16 + col * 18, 209));
        refresh();
    }

    public void refresh() {
        current = null;
        Level level = player.m_9236_();
        ItemStack wand = table.m_8020_(10);
        for (ArcaneRecipe recipe : level.m_7465_().m_44013_(TCRecipes.ARCANE.get()))
            if (recipe.matches(table, level)
                    && (recipe.research().isEmpty() || ThaumcraftApiHelper.isResearchComplete(player, recipe.research()))
                    && wand.m_41720_() instanceof CastingWandItem item
                    && item.consumeForPlayer(wand, player, recipe.vis().view(), true, true, false)) {
                current = recipe;
                break;
            }
        output.m_6836_(0, current == null ? ItemStack.f_41583_ : current.m_5874_(table, level.m_9598_()));
    }

    private void craft() {
        if (current == null) return;
        ItemStack wand = table.m_8020_(10);
        if (!(wand.m_41720_() instanceof CastingWandItem item)) return;
        item.consumeForPlayer(wand, player, current.vis().view(), true, true, true);
        for (int i = 0; i < 9; i++) table.m_7407_(i, 1);
        refresh();
    }

    @Override public ItemStack m_7648_(Player taker, int index) { return ItemStack.f_41583_; }
    @Override public boolean m_6875_(Player taker) { return true; }
}
