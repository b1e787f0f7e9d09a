/*
 * Builds the container view of one TabletEntity: its single tool slot at index 0, then the 36
 * player inventory slots, plus two synced integers that mirror the entity's leftClick and redstone
 * flags. The client builds the menu from a buffer holding the block position, and the server
 * passes the entity directly. Buttons and synced values both write back through configure, which
 * always receives both flags.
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

/** Tablet menu with the tool in slot zero, followed by the player inventory. */
public final class TabletMenu extends AbstractContainerMenu {
    public final TabletEntity entity;

    public TabletMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        // Reads the BlockPos written by NetworkHooks.openScreen and looks up the entity in the
        // player's level; a missing entity fails in the other constructor.
        this(id, inventory, (TabletEntity) inventory.f_35978_.m_9236_().m_7702_(data.m_130135_()));
    }

    public TabletMenu(int id, Inventory inventory, TabletEntity entity) {
        super(Tinkerer.TABLET_MENU.get(), id);
        this.entity = Objects.requireNonNull(entity);
        m_38897_(new SlotItemHandler(entity.items, 0, 80, 15));
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Menu indices 1 to 27 map to inventory slots 9 to 35 and 28 to 36 to hotbar slots
                // 0 to 8; for example row 1, col 2 is inventory slot 20 drawn at 44, 102.
                m_38897_(new Slot(inventory, col + row * 9 + 9, 8 + col * 18, 84 + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142));
        }
        // Each flag travels as 0 or 1, and each setter passes the other flag back unchanged.
        m_38895_(new DataSlot() {
            @Override public int m_6501_() {
                return entity.leftClick() ? 1 : 0;
            }

            @Override public void m_6422_(int value) {
                entity.configure(value != 0, entity.redstone());
            }
        });
        m_38895_(new DataSlot() {
            @Override public int m_6501_() {
                return entity.redstone() ? 1 : 0;
            }

            @Override public void m_6422_(int value) {
                entity.configure(entity.leftClick(), value != 0);
            }
        });
    }

    @Override
    public boolean m_6875_(Player player) {
        return entity.usable(player);
    }

    @Override
    public boolean m_6366_(Player player, int id) {
        // Buttons: 0 selects left-click, 1 selects right-click, 2 toggles the redstone mode.
        if (!m_6875_(player) || id < 0 || id > 2) {
            return false;
        }
        // For example id 2 with redstone true calls configure with the current leftClick and
        // false.
        entity.configure(id == 0 ? true : id == 1 ? false : entity.leftClick(),
                id == 2 ? !entity.redstone() : entity.redstone());
        return true;
    }

    @Override
    public ItemStack m_7648_(Player player, int index) {
        if (!m_6875_(player) || index < 0 || index >= f_38839_.size()) {
            return ItemStack.f_41583_;
        }
        Slot slot = f_38839_.get(index);
        ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) {
            return ItemStack.f_41583_;
        }
        ItemStack result = stack.m_41777_();
        // The tool slot sends its stack into the 36 player slots at indices 1 to 36, and every
        // player slot sends into index 0 only; when nothing moves, empty is returned.
        if (index == 0 ? !m_38903_(stack, 1, 37, false)
                : !m_38903_(stack, 0, 1, false)) {
            return ItemStack.f_41583_;
        }
        // An emptied stack is replaced in the slot; a partial move only marks the slot changed.
        if (stack.m_41619_()) {
            slot.m_5852_(ItemStack.f_41583_);
        } else {
            slot.m_6654_();
        }
        slot.m_142406_(player, stack);
        // The copy taken before the move is returned, not the remainder left in the slot.
        return result;
    }
}
