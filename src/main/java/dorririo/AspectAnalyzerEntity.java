/*
 * Holds a one-slot item handler and reports the aspects of whatever stack sits in it. On the
 * server, a change to the slot marks the entity and notifies the level, and the update tag and
 * packet hooks at the end carry the contents to clients. The same handler is exposed through an
 * item-handler capability that follows the entity's invalidate and revive calls. It is saved and
 * loaded under the "Inventory" key.
 */
package dorririo;

import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.Aspect;
import thaumcraft.api.aspects.AspectList;

public final class AspectAnalyzerEntity extends BlockEntity {
    public final ItemStackHandler items = new ItemStackHandler(1) {
        @Override protected void onContentsChanged(int slot) {
            m_6596_();
            if (f_58857_ != null && !f_58857_.f_46443_) {
                f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3);
            }
        }
    };
    private LazyOptional<IItemHandler> capability = LazyOptional.of(() -> items);

    public AspectAnalyzerEntity(BlockPos pos, BlockState state) {
        super(Tinkerer.ASPECT_ANALYZER_ENTITY.get(), pos, state);
    }

    /**
     * Reads aspect amounts for the slot's stack through the Thaumcraft helper and keys them by
     * tag. TreeMap keeps the keys sorted, so iteration is alphabetical by tag, and callers receive
     * a read-only view.
     */
    public Map<String, Integer> aspects() {
        AspectList amounts = ThaumcraftApiHelper.getObjectAspects(items.getStackInSlot(0));
        TreeMap<String, Integer> result = new TreeMap<>();
        for (Aspect aspect : amounts.getAspects())
            result.put(aspect.getTag(), amounts.getAmount(aspect));
        return Collections.unmodifiableMap(result);
    }

    /**
     * Every condition must pass. The entity's own first check must be false, the player and entity
     * must share a level, this object must still be the entity at its position, and the player
     * must meet the 64.0 bound and the level's final check.
     */
    public boolean usable(Player player) {
        return !m_58901_()
                && player.m_9236_() == f_58857_
                && f_58857_.m_7702_(f_58858_) == this
                && player.m_20238_(f_58858_.m_252807_()) <= 64.0
                && f_58857_.m_7966_(player, f_58858_);
    }

    @Override public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        return !m_58901_() && cap == ForgeCapabilities.ITEM_HANDLER ? capability.cast() : super.getCapability(cap, side);
    }

    @Override public void invalidateCaps() { super.invalidateCaps(); capability.invalidate(); }
    /**
     * An invalidated LazyOptional cannot be reused, so reviving builds a new one around the same
     * handler.
     */
    @Override public void reviveCaps() { super.reviveCaps(); capability = LazyOptional.of(() -> items); }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128365_("Inventory", items.serializeNBT());
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Size is forced to 1 before deserializing, so the handler keeps exactly one slot whatever
        // was saved, and slot 0 stays valid for the block and the menu.
        CompoundTag inventory = tag.m_128469_("Inventory").m_6426_();
        inventory.m_128405_("Size", 1);
        items.deserializeNBT(inventory);
    }

    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    @Override public Packet m_58483_() { return getUpdatePacket(); }
}
