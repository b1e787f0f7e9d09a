/*
 * Server and client views of a magnet's filter. The menu has one filter slot at index 0, then 27
 * main-inventory slots and 9 hotbar slots, plus one synced number holding the entity's adult flag.
 * Buttons 0 and 1 set that flag, and shift-clicks move only SOUL_MOULD stacks between the filter
 * and the player's slots.
 */
package dorririo;

import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public final class MagnetMenu extends AbstractContainerMenu {
    public final MagnetEntity entity;

    public MagnetMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        // Client-side constructor: reads the block position from data and casts the block entity
        // found there; if there is no entity, requireNonNull below throws.
        this(id, inventory, (MagnetEntity) inventory.f_35978_.m_9236_().m_7702_(data.m_130135_()));
    }

    public MagnetMenu(int id, Inventory inventory, MagnetEntity entity) {
        super(Tinkerer.MAGNET_MENU.get(), id);
        this.entity = Objects.requireNonNull(entity);
        m_38897_(new SlotItemHandler(entity.filter, 0, 53, 37));
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
        // Hotbar inventory slots 0-8 become menu indices 28-36.
        for (int col = 0; col < 9; col++) m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        // Carries the adult flag as 1 or 0 so client and server agree; any non-zero received value
        // means true.
        m_38895_(new DataSlot() {
            @Override
            public int m_6501_() {
                return entity.adult() ? 1 : 0;
            }

            @Override
            public void m_6422_(int value) {
                entity.adult(value != 0);
            }
        });
    }

    @Override
    public boolean m_6875_(Player player) {
        return entity.usable(player) && entity.mob();
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Button 0 makes adult true and button 1 makes it false; any other id, or a player failing
        // m_6875_, changes nothing.
        if (!m_6875_(player) || id != 0 && id != 1) return false;
        entity.adult(id == 0);
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_() || !stack.m_150930_(Tinkerer.SOUL_MOULD.get())) return ItemStack.f_41583_;
        ItemStack result = stack.m_41777_();
        // The filter slot empties into indices 1-36, since the end 37 is exclusive; any player
        // slot goes only into index 0. If nothing moved, EMPTY ends the shift-click loop.
        if (index == 0 ? !m_38903_(stack, 1, 37, false) : !m_38903_(stack, 0, 1, false))
            return ItemStack.f_41583_;
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_);
        else slot.m_6654_();
        slot.m_142406_(player, stack);
        return result;
    }
}
