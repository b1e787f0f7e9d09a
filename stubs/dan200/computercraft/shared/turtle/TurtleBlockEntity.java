// Stand-in for ComputerCraft's turtle block entity: a computer with a 16-slot inventory, fuel and two upgrade sides.
package dan200.computercraft.shared.turtle;

import com.mojang.authlib.GameProfile;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import dan200.computercraft.ComputerCraft;
import dan200.computercraft.api.turtle.AbstractTurtleUpgrade;
import dan200.computercraft.api.turtle.ITurtleAccess;
import dan200.computercraft.api.turtle.TurtleCommandResult;
import dan200.computercraft.api.turtle.TurtleSide;
import dan200.computercraft.api.turtle.TurtleUpgradeType;
import dan200.computercraft.api.turtle.TurtleVerb;
import dan200.computercraft.shared.computer.ComputerBlockEntity;

public final class TurtleBlockEntity extends ComputerBlockEntity implements ITurtleAccess {
    private final SimpleContainer inventory = new SimpleContainer(16);
    private final Map<TurtleSide, AbstractTurtleUpgrade> upgrades = new EnumMap<>(TurtleSide.class);
    private int selectedSlot;
    private int fuel;

    public TurtleBlockEntity(BlockPos pos, BlockState state) {
        super(ComputerCraft.TURTLE_ENTITY.get(), pos, state);
    }

    public ITurtleAccess getAccess() {
        return this;
    }

    @Override public Level getLevel() { return m_58904_(); }
    @Override public BlockPos getPosition() { return m_58899_(); }
    @Override public boolean isRemoved() { return m_58901_(); }
    /**
     * This always returns null here, whereas ComputerCraft returns the profile of the player who
     * placed the turtle, when that player is known.
     */
    @Override public GameProfile getOwningPlayer() { return null; }
    @Override public Container getInventory() { return inventory; }
    @Override public int getSelectedSlot() { return selectedSlot; }
    @Override public void setSelectedSlot(int slot) { selectedSlot = slot; }
    @Override public int getFuelLevel() { return fuel; }
    @Override public void setFuelLevel(int fuel) { this.fuel = fuel; }
    @Override public AbstractTurtleUpgrade getUpgrade(TurtleSide side) { return upgrades.get(side); }

    public TurtleCommandResult equip(TurtleSide side) {
        ItemStack selected = inventory.m_8020_(selectedSlot);
        AbstractTurtleUpgrade next = null;
        if (!selected.m_41619_()) {
            next = TurtleUpgrades.get(selected);
            if (next == null)
                return TurtleCommandResult.failure("Not a valid upgrade");
            inventory.m_7407_(selectedSlot, 1);
        }
        AbstractTurtleUpgrade previous = upgrades.remove(side);
        if (next != null)
            upgrades.put(side, next);
        if (previous != null)
            store(previous.getCraftingItem().m_41777_());
        return TurtleCommandResult.success();
    }

    private void store(ItemStack stack) {
        for (int i = 0; i < inventory.m_6643_(); i++) {
            int slot = (selectedSlot + i) % inventory.m_6643_();
            if (inventory.m_8020_(slot).m_41619_()) {
                inventory.m_6836_(slot, stack);
                return;
            }
        }
        Containers.m_18992_(m_58904_(), m_58899_().m_123341_(), m_58899_().m_123342_() + 1, m_58899_().m_123343_(), stack);
    }

    public TurtleCommandResult dig(TurtleSide only) {
        TurtleCommandResult failure = null;
        for (TurtleSide side : TurtleSide.values()) {
            AbstractTurtleUpgrade upgrade = upgrades.get(side);
            if ((only != null && side != only) || upgrade == null || upgrade.getType() != TurtleUpgradeType.TOOL)
                continue;
            // The tool always digs toward NORTH here, whereas ComputerCraft digs in the turtle's
            // facing direction, or up or down for digUp and digDown.
            TurtleCommandResult result = upgrade.useTool(this, side, TurtleVerb.DIG, Direction.NORTH);
            if (result.isSuccess())
                return result;
            failure = result;
        }
        return failure != null ? failure : TurtleCommandResult.failure("No tool to dig with");
    }
}
