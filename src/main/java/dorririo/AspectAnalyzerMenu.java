/*
 * Builds the analyzer's container menu. Slot 0 wraps the entity's handler and accepts only stacks
 * with at least one aspect; it is followed by the player's 27 main slots and 9 hotbar slots. The
 * buffer constructor finds the entity by the position sent when the screen opened. Validity checks
 * and shift-click moves both defer to the entity's usable check.
 */
package dorririo;

import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

import thaumcraft.api.ThaumcraftApiHelper;

public final class AspectAnalyzerMenu extends AbstractContainerMenu {
    public final AspectAnalyzerEntity analyzer;

    public AspectAnalyzerMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        // The cast fails if that position holds another entity type, and a missing entity is
        // rejected by requireNonNull.
        this(id, inventory, (AspectAnalyzerEntity) inventory.f_35978_.m_9236_().m_7702_(data.m_130135_()));
    }

    public AspectAnalyzerMenu(int id, Inventory inventory, AspectAnalyzerEntity analyzer) {
        super(Tinkerer.ASPECT_ANALYZER_MENU.get(), id);
        this.analyzer = Objects.requireNonNull(analyzer);
        m_38897_(new SlotItemHandler(analyzer.items, 0, 20, 30) {
            @Override public boolean m_5857_(ItemStack stack) { return ThaumcraftApiHelper.getObjectAspects(stack).size() > 0; }
        });
        // Player indices 9 to 35 form the grid at 18-pixel spacing; for example, row 1, col 2 is
        // index 20 at x 44, y 102.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18));
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
    }

    @Override public boolean m_6875_(Player player) { return analyzer.usable(player); }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        // Index 0 passes range 1 to 37, which covers all 36 player slots. Any other index passes
        // range 0 to 1, which is the analyzer slot alone. A failure returns an empty stack.
        if (index == 0 ? !m_38903_(stack, 1, 37, true) : !m_38903_(stack, 0, 1, false)) return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        return copy;
    }
}
