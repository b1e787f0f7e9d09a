/*
 * A menu on a WarpGateEntity with two modes. Storage mode shows the gate's ten pearl slots and the
 * player's inventory, and button 0 toggles the lock, which is also synced through a data slot.
 * Destination mode disables every slot and ignores slot clicks. In this mode button ids from 100
 * up call teleport, and the menu stays valid only while the player is on the gate.
 */
package dorririo;

import java.util.Objects;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.inventory.DataSlot;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.items.SlotItemHandler;

public final class WarpGateMenu extends AbstractContainerMenu {
    public final WarpGateEntity gate; public final boolean destinations;
    public WarpGateMenu(int id, Inventory inventory, FriendlyByteBuf data) {
        // Reads the position before the flag, the same order the entity's open method writes them.
        this(id, inventory, (WarpGateEntity) inventory.f_35978_.m_9236_()
                .m_7702_(data.m_130135_()), data.readBoolean());
    }
    public WarpGateMenu(int id, Inventory inventory, WarpGateEntity gate, boolean destinations) {
        super(Tinkerer.WARP_GATE_MENU.get(), id); this.gate = Objects.requireNonNull(gate);
        this.destinations = destinations;
        for (int i = 0; i < 10; i++) m_38897_(new SlotItemHandler(gate.items, i,
                30 + (i % 5) * 25, 27 + (i / 5) * 25) { public boolean m_6659_() { return !destinations; } });
        for (int row = 0; row < 3; row++) for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, 9 + row * 9 + col, 8 + col * 18, 84 + row * 18) {
                public boolean m_6659_() { return !destinations; } });
        for (int col = 0; col < 9; col++)
            m_38897_(new Slot(inventory, col, 8 + col * 18, 142) { public boolean m_6659_() { return !destinations; } });
        // Syncs the lock as 1 or 0. A received value is written straight back into the gate.
        m_38895_(new DataSlot() { public int m_6501_() { return gate.locked() ? 1 : 0; }
            public void m_6422_(int value) { gate.locked(value != 0); } });
    }
    @Override public boolean m_6875_(Player player) {
        // Once the player steps off the gate, a destination screen fails this check.
        return gate.usable(player) && (!destinations || gate.onGate(player));
    }
    @Override public void m_150399_(int slot, int button, ClickType type, Player player) {
        if (!destinations && m_6875_(player)) super.m_150399_(slot, button, type, player);
    }
    @Override public boolean m_6366_(Player player, int button) {
        if (!m_6875_(player)) return false;
        // A teleport needs destination mode and a server-side player.
        if (!destinations && button == 0) { gate.locked(!gate.locked()); return true; }
        // Destination buttons are numbered from 100 upwards
        return destinations && player instanceof ServerPlayer server
                && gate.teleport(server, button - 100);
    }
    @Override public ItemStack m_7648_(Player player, int index) {
        if (destinations || !m_6875_(player) || index < 0 || index >= f_38839_.size()) return ItemStack.f_41583_;
        Slot slot = f_38839_.get(index); ItemStack stack = slot.m_7993_();
        if (stack.m_41619_()) return ItemStack.f_41583_;
        ItemStack copy = stack.m_41777_();
        // A gate slot moves to player slots 10 to 45, filled from the end. A player slot moves
        // only if it holds a sky pearl, and only into gate slots 0 to 9.
        boolean moved = index < 10 ? m_38903_(stack, 10, 46, true)
                : stack.m_150930_(Tinkerer.SKY_PEARL.get()) && m_38903_(stack, 0, 10, false);
        if (!moved) return ItemStack.f_41583_;
        // An emptied source slot is cleared. Otherwise it is only marked changed.
        if (stack.m_41619_()) slot.m_5852_(ItemStack.f_41583_); else slot.m_6654_();
        slot.m_142406_(player, stack); return copy;
    }
}
