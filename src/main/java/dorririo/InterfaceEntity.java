/*
 * A block entity that stands in for one linked block entity no more than four blocks away on any
 * axis, forwarding item, fluid, energy, container and essentia calls to it. Every call re-resolves
 * the target through destination(), so nothing is held that could go stale when the target
 * changes. The fields observedDestination and targetInvalidators track the last resolved entity
 * and the cleanup hooks that run when it changes. The target position and the camouflage state go
 * to NBT and to client update packets. Capability proxies are cached per kind and side and are
 * only thrown away when the capabilities are invalidated.
 */
package dorririo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.Container;
import net.minecraft.world.WorldlyContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.items.IItemHandler;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.EssentiaSource;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.EssentiaVessel;
import tc4revival.content.RevealedAspectContainer;

/** Capability proxy: handles are resolved live on every query. */
public final class InterfaceEntity extends BlockEntity
        implements TransvectorLink, WorldlyContainer, EssentiaTransport, EssentiaVessel,
        EssentiaSource, RevealedAspectContainer {
    /**
     * Stored as an immutable position. It is read back from NBT without a range check, so
     * destination() checks the range again.
     */
    private BlockPos target;
    /**
     * Null means no camouflage; it is saved only when set.
     */
    private BlockState camouflage;
    /**
     * The destination seen at the last link or refresh, compared by identity so that
     * refreshDestination() can tell when it has changed.
     */
    private BlockEntity observedDestination;
    /**
     * Created lazily on the server, and only when the "ic2" mod is loaded; it is detached whenever
     * the target handles are invalidated.
     */
    private EuBridge euBridge;
    /**
     * Hooks are dropped after they run, so each registration fires at most once.
     */
    private final List<Runnable> targetInvalidators = new ArrayList<>();
    /**
     * Keyed by kind and side, for example "item:" plus the side, so each pair gets one
     * LazyOptional. A null side makes its own "…:null" entry.
     */
    private final Map<String, LazyOptional<?>> proxies = new HashMap<>();

    /** Registers a cleanup hook that runs once when the destination handles are invalidated. */
    public void onTargetInvalidated(Runnable listener) { targetInvalidators.add(listener); }

    /**
     * Called before the target changes, on load and on capability invalidation, so the bridge and
     * the listeners let go of the old destination first.
     */
    private void invalidateTargetHandles() {
        if (euBridge != null) euBridge.detach();
        // The list is copied and cleared before any listener runs. A listener that registers again
        // while running lands in the fresh list and waits for the next invalidation.
        var listeners = List.copyOf(targetInvalidators); targetInvalidators.clear(); listeners.forEach(Runnable::run);
    }

    /** Re-resolves the destination, notifies neighbours when it changed and refreshes the EU bridge. */
    public void refreshDestination() {
        // Called repeatedly; it only does real work when the resolved entity differs by identity
        // from the last one seen.
        var current = destination();
        if (current != observedDestination) {
            observedDestination = current;
            // The invalidators run before neighbours are notified, so hooks tied to the old
            // destination are gone by the time neighbours query again.
            invalidateTargetHandles();
            if (f_58857_ != null) f_58857_.m_46672_(f_58858_, m_58900_().m_60734_());
        }
        // The bridge is skipped when f_46443_ is set or the "ic2" mod is absent, and it is
        // refreshed on every call, not only when the destination changes.
        if (f_58857_ != null && !f_58857_.f_46443_
                && ModList.get().isLoaded("ic2")) {
            if (euBridge == null) euBridge = new EuBridge(this);
            euBridge.refresh();
        }
    }
    public InterfaceEntity(BlockPos pos, BlockState state) { super(Tinkerer.INTERFACE_ENTITY.get(), pos, state); }
    public BlockPos targetPosition() { return target; }
    public BlockState camouflage() { return camouflage; }
    /** Links only loaded, non-interface block entities within four blocks on each axis. */
    @Override
    public boolean link(BlockPos pos) {
        // A block cannot link to itself, and no link is made before f_57857_ is set.
        if (f_58857_ == null || pos.equals(f_58858_)) return false;
        // The deltas are taken as longs so that subtraction near the int limits cannot wrap. For
        // example, a target at x = 10 from x = 5 gives 5, which is more than 4, so the link is
        // rejected.
        if (Math.abs(pos.m_123341_() - (long) f_58858_.m_123341_()) > 4
                || Math.abs(pos.m_123342_() - (long) f_58858_.m_123342_()) > 4
                || Math.abs(pos.m_123343_() - (long) f_58858_.m_123343_()) > 4
                || !f_58857_.m_46805_(pos)) return false;
        var linked = f_58857_.m_7702_(pos);
        // Linking to another interface is refused, so proxies never forward into other proxies.
        if (linked == null || linked instanceof InterfaceEntity) return false;
        // Old handles are released before target is overwritten. Setting observedDestination here
        // keeps the next refreshDestination() from treating this link as a change.
        invalidateTargetHandles();
        target = pos.m_7949_();
        observedDestination = destination();
        changed(); return true;
    }
    public BlockEntity destination() {
        // Returns null when this entity is removed, has no level or target, or the target chunk is
        // not loaded.
        if (m_58901_() || f_58857_ == null || target == null || !f_58857_.m_46805_(target)) return null;
        // The range is checked again because target may come from loaded NBT rather than from
        // link().
        if (Math.abs(target.m_123341_() - (long) f_58858_.m_123341_()) > 4
                || Math.abs(target.m_123342_() - (long) f_58858_.m_123342_()) > 4
                || Math.abs(target.m_123343_() - (long) f_58858_.m_123343_()) > 4) {
            return null;
        }
        var linked = f_58857_.m_7702_(target);
        // A removed or interface entity at the target counts as no destination.
        return linked == null || linked.m_58901_() || linked instanceof InterfaceEntity ? null : linked;
    }
    /** A null state removes the camouflage. */
    public void camouflage(BlockState state) {
        camouflage = state; changed();
        // The CAMOUFLAGED block property follows whether a state is set, and flag 3 is passed to
        // the block update.
        if (f_58857_ != null) f_58857_.m_7731_(f_58858_,
            m_58900_().m_61124_(InterfaceBlock.CAMOUFLAGED, state != null), 3);
    }
    /**
     * Marks this entity changed and sends a block update and neighbour notification. Because
     * m_6596_ is overridden below, this also marks the destination container as changed.
     */
    private void changed() {
        m_6596_();
        if (f_58857_ != null) { f_58857_.m_7260_(
                f_58858_, m_58900_(), m_58900_(), 3);
            f_58857_.m_46672_(
                f_58858_, m_58900_().m_60734_()); }
    }
    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        // Each key is written only when its value is set. Load treats a missing key as null, so
        // clearing a value survives a save and reload.
        if (target != null) tag.m_128356_("Target", target.m_121878_());
        if (camouflage != null) tag.m_128365_("Camouflage", NbtUtils.m_129202_(camouflage));
    }
    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        // Handles tied to the old target are released before the loaded position replaces it.
        invalidateTargetHandles();
        // 4 is the NBT long tag type
        target = tag.m_128425_("Target", 4) ? BlockPos.m_122022_(tag.m_128454_("Target")) : null;
        // The block state is read through the block registry lookup, matching the NbtUtils writer
        // used in saving.
        camouflage = tag.m_128441_("Camouflage")
            ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(),
                tag.m_128469_("Camouflage")) : null;
    }
    /**
     * The update tag uses the same data as saving, so clients receive target and camouflage.
     */
    @Override public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.m_195640_(this);
    }

    /** Resolves the capability from the destination on every call. */
    private <T> T capability(Capability<T> cap, Direction side) {
        // Looked up fresh on each call with no caching. Without a destination, or if it lacks the
        // capability, the result is null and the proxies fall back to empty values.
        var destination = destination();
        return destination == null ? null : destination.getCapability(cap, side).orElse(null);
    }
    @Override
    public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
        // A removed entity exposes nothing, not even the superclass capabilities.
        if (m_58901_()) return LazyOptional.empty();
        String kind; if (cap == ForgeCapabilities.ITEM_HANDLER) kind = "item";
        else if (cap == ForgeCapabilities.FLUID_HANDLER) kind = "fluid";
        else if (cap == ForgeCapabilities.ENERGY) kind = "energy";
        else kind = "";
        String key = kind + ':' + side;
        // Capabilities other than the three handled kinds give an empty kind, so the key starts
        // with ":" and the call goes to the superclass.
        if (key.startsWith(":")) return super.getCapability(cap, side);
        // The unchecked cast holds because the key includes the kind, so each cached optional only
        // ever wraps the proxy type matching cap. Proxies look up the destination per call, so a
        // cached optional stays usable across retargets.
        return (LazyOptional<T>) proxies.computeIfAbsent(key, k -> LazyOptional.of(() ->
            cap == ForgeCapabilities.ITEM_HANDLER ? new ItemProxy(side)
                : cap == ForgeCapabilities.FLUID_HANDLER ? new FluidProxy(side) : new EnergyProxy(side)));
    }
    /**
     * Resetting observedDestination makes the next refresh treat any resolved entity as a change.
     * The cached proxies are invalidated and cleared so that later queries build fresh ones.
     */
    @Override public void invalidateCaps() { invalidateTargetHandles(); observedDestination = null; super.invalidateCaps();
        proxies.values().forEach(LazyOptional::invalidate); proxies.clear(); }

    // ─── WorldlyContainer: forwards to the destination when it is a container ───
    private Container container() { return destination() instanceof Container inv ? inv : null; }
    /**
     * With no container linked the interface shows zero slots, reports empty, and has a stack
     * limit of 64.
     */
    @Override public int m_6643_() { var inv = container(); return inv == null ? 0 : inv.m_6643_(); }
    @Override public boolean m_7983_() { var inv = container(); return inv == null || inv.m_7983_(); }
    @Override public int m_6893_() { var inv = container(); return inv == null ? 64 : inv.m_6893_(); }
    /**
     * Guards every slot access so that an index outside the destination's current size never
     * reaches it. For example, slot 5 on a 3-slot container gives the empty stack.
     */
    private boolean valid(Container inv, int slot) { return inv != null && slot >= 0 && slot < inv.m_6643_(); }
    @Override public ItemStack m_8020_(int slot) { var inv = container(); return valid(inv, slot) ? inv.m_8020_(slot) : ItemStack.f_41583_; }
    @Override public ItemStack m_7407_(int slot, int amount) { var inv = container(); return valid(inv, slot) ? inv.m_7407_(slot, amount) : ItemStack.f_41583_; }
    @Override public ItemStack m_8016_(int slot) { var inv = container(); return valid(inv, slot) ? inv.m_8016_(slot) : ItemStack.f_41583_; }
    @Override public void m_6836_(int slot, ItemStack stack) { var inv = container(); if (valid(inv, slot)) inv.m_6836_(slot, stack); }
    /**
     * The check depends only on this interface's position and removal state, not on the
     * destination.
     */
    @Override public boolean m_6542_(Player player) { return !m_58901_() && player.m_20238_(f_58858_.m_252807_()) <= 64.0; }
    @Override public void m_6211_() { var inv = container(); if (inv != null) inv.m_6211_(); }
    @Override public void m_6596_() { super.m_6596_(); var inv = container(); if (inv != null) inv.m_6596_(); }
    @Override public boolean m_7013_(int slot, ItemStack stack) { var inv = container(); return valid(inv, slot) && inv.m_7013_(slot, stack); }
    /**
     * Without a WorldlyContainer destination, every slot index is offered on each face. For
     * example, a 27-slot container gives 0 to 26, and no container gives an empty array.
     */
    @Override public int[] m_7071_(Direction face) { return container() instanceof WorldlyContainer side ? side.m_7071_(face) : IntStream.range(0, m_6643_()).toArray(); }
    @Override public boolean m_7155_(int slot, ItemStack stack, Direction face) {
        // Plain containers fall back to their own placement rule, ignoring the face.
        var inv = container(); return valid(inv, slot) && (inv instanceof WorldlyContainer side ? side.m_7155_(slot, stack, face) : inv.m_7013_(slot, stack));
    }
    @Override public boolean m_7157_(int slot, ItemStack stack, Direction face) {
        // For a plain container, any valid slot may be taken from on any face.
        var inv = container(); return valid(inv, slot) && (!(inv instanceof WorldlyContainer side) || side.m_7157_(slot, stack, face));
    }

    // ─── Essentia surfaces resolve to the linked block entity ────────────────────
    // Each forwards to `destination()`; without a matching destination it returns an empty result.
    private EssentiaTransport transport() { return destination() instanceof EssentiaTransport other ? other : null; }
    /**
     * An unlinked interface cannot connect, has no suction and holds no essentia, so transfer
     * calls move nothing.
     */
    @Override public boolean connectable(Direction face) { var other = transport(); return other != null && other.connectable(face); }
    @Override public boolean canInput(Direction face) { var other = transport(); return other != null && other.canInput(face); }
    @Override public boolean canOutput(Direction face) { var other = transport(); return other != null && other.canOutput(face); }
    @Override public Aspect suctionType(Direction face) { var other = transport(); return other == null ? null : other.suctionType(face); }
    @Override public int suction(Direction face) { var other = transport(); return other == null ? 0 : other.suction(face); }
    @Override public int minimumSuction() { var other = transport(); return other == null ? 0 : other.minimumSuction(); }
    @Override public Aspect essentiaType(Direction face) { var other = transport(); return other == null ? null : other.essentiaType(face); }
    @Override public int essentiaAmount(Direction face) { var other = transport(); return other == null ? 0 : other.essentiaAmount(face); }
    @Override public int takeEssentia(Aspect aspect, int amount, Direction face) { var other = transport(); return other == null ? 0 : other.takeEssentia(aspect, amount, face); }
    @Override public int addEssentia(Aspect aspect, int amount, Direction face) { var other = transport(); return other == null ? 0 : other.addEssentia(aspect, amount, face); }

    private EssentiaVessel vessel() { return destination() instanceof EssentiaVessel other ? other : null; }
    @Override public Aspect aspect() { var other = vessel(); return other == null ? null : other.aspect(); }
    @Override public int amount() { var other = vessel(); return other == null ? 0 : other.amount(); }
    @Override public int capacity() { var other = vessel(); return other == null ? 0 : other.capacity(); }
    @Override public boolean accepts(Aspect aspect) { var other = vessel(); return other != null && other.accepts(aspect); }
    /**
     * With no vessel linked, the full amount comes back unchanged, as nothing was added.
     */
    @Override public int addToContainer(Aspect aspect, int amount) { var other = vessel(); return other == null ? amount : other.addToContainer(aspect, amount); }
    @Override public boolean acceptsPhials() { var other = vessel(); return other != null && other.acceptsPhials(); }

    /** Prefers the destination as an essentia source, falling back to it as a vessel. */
    @Override public boolean takeFromContainer(Aspect aspect, int amount) {
        var other = destination(); return other instanceof EssentiaSource source
            ? source.takeFromContainer(aspect, amount)
            : other instanceof EssentiaVessel vessel && vessel.takeFromContainer(aspect, amount);
    }
    @Override public boolean contains(Aspect aspect, int amount) {
        var other = destination(); return other instanceof EssentiaSource source
            ? source.contains(aspect, amount)
            : other instanceof EssentiaVessel vessel && vessel.contains(aspect, amount);
    }
    /**
     * Only an EssentiaSource destination can mirror; vessels and unlinked interfaces report false
     * and no mirror position.
     */
    @Override public boolean mirror() { return destination() instanceof EssentiaSource other && other.mirror(); }
    @Override public GlobalPos mirrorDestination() {
        return destination() instanceof EssentiaSource other ? other.mirrorDestination() : null;
    }
    @Override public AspectAmounts revealedAspects() {
        // A fresh empty AspectAmounts is returned rather than null, so callers can always read the
        // result.
        return destination() instanceof RevealedAspectContainer other
            ? other.revealedAspects()
            : new AspectAmounts();
    }

    /** Uses the destination when it is a source, otherwise this interface itself. */
    public List<? extends EssentiaSource> availabilitySources() {
        // This interface is itself an EssentiaSource, so the fallback list holds an entry whose
        // forwarded calls give empty results.
        return destination() instanceof EssentiaSource source ? List.of(source) : List.of(this);
    }
    /** The destination, or this interface when nothing is linked. */
    public Object availabilityIdentity() {
        // Interfaces linked to the same entity share one identity, so callers keying on it see
        // that entity only once.
        var destination = destination(); return destination == null ? this : destination;
    }

    public Packet m_58483_() {
        return getUpdatePacket();
    }

    /**
     * Each item call fetches the destination handler for this side, so the cached proxy follows a
     * changed target.
     */
    private final class ItemProxy implements IItemHandler {
        private final Direction side;
        ItemProxy(Direction side) { this.side = side; }
        private IItemHandler handler() { return capability(ForgeCapabilities.ITEM_HANDLER, side); }
        @Override public int getSlots() { var inv = handler(); return inv == null ? 0 : inv.getSlots(); }
        private boolean valid(IItemHandler inv, int slot) { return inv != null && slot >= 0 && slot < inv.getSlots(); }
        @Override public ItemStack getStackInSlot(int slot) { var inv = handler(); return valid(inv, slot) ? inv.getStackInSlot(slot) : ItemStack.f_41583_; }
        /**
         * Leaves the stack untouched, returning it whole, when the slot is invalid or nothing is
         * linked.
         */
        @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { var inv = handler(); return valid(inv, slot) ? inv.insertItem(slot, stack, simulate) : stack; }
        @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { var inv = handler(); return valid(inv, slot) ? inv.extractItem(slot, amount, simulate) : ItemStack.f_41583_; }
        @Override public int getSlotLimit(int slot) { var inv = handler(); return valid(inv, slot) ? inv.getSlotLimit(slot) : 0; }
        @Override public boolean isItemValid(int slot, ItemStack stack) { var inv = handler(); return valid(inv, slot) && inv.isItemValid(slot, stack); }
    }
    /**
     * Tank queries check the index, but fill and drain pass straight through whenever a handler
     * exists.
     */
    private final class FluidProxy implements IFluidHandler {
        private final Direction side;
        FluidProxy(Direction side) { this.side = side; }
        private IFluidHandler handler() { return capability(ForgeCapabilities.FLUID_HANDLER, side); }
        @Override public int getTanks() { var tank = handler(); return tank == null ? 0 : tank.getTanks(); }
        private boolean valid(IFluidHandler tank, int index) { return tank != null && index >= 0 && index < tank.getTanks(); }
        @Override public FluidStack getFluidInTank(int tankIndex) { var tank = handler(); return valid(tank, tankIndex) ? tank.getFluidInTank(tankIndex) : FluidStack.EMPTY; }
        @Override public int getTankCapacity(int tankIndex) { var tank = handler(); return valid(tank, tankIndex) ? tank.getTankCapacity(tankIndex) : 0; }
        @Override public boolean isFluidValid(int tankIndex, FluidStack stack) { var tank = handler(); return valid(tank, tankIndex) && tank.isFluidValid(tankIndex, stack); }
        @Override public int fill(FluidStack stack, FluidAction action) { var tank = handler(); return tank == null ? 0 : tank.fill(stack, action); }
        @Override public FluidStack drain(FluidStack stack, FluidAction action) {
            var tank = handler(); return tank == null ? FluidStack.EMPTY : tank.drain(stack, action);
        }
        @Override public FluidStack drain(int amount, FluidAction action) {
            var tank = handler(); return tank == null ? FluidStack.EMPTY : tank.drain(amount, action);
        }
    }
    /**
     * Energy calls move and report nothing when the destination lacks the capability on this side.
     */
    private final class EnergyProxy implements IEnergyStorage {
        private final Direction side;
        EnergyProxy(Direction side) { this.side = side; }
        private IEnergyStorage handler() { return capability(ForgeCapabilities.ENERGY, side); }
        @Override public int receiveEnergy(int maxReceive, boolean simulate) { var energy = handler(); return energy == null ? 0 : energy.receiveEnergy(maxReceive, simulate); }
        @Override public int extractEnergy(int maxExtract, boolean simulate) { var energy = handler(); return energy == null ? 0 : energy.extractEnergy(maxExtract, simulate); }
        @Override public int getEnergyStored() { var energy = handler(); return energy == null ? 0 : energy.getEnergyStored(); }
        @Override public int getMaxEnergyStored() { var energy = handler(); return energy == null ? 0 : energy.getMaxEnergyStored(); }
        @Override public boolean canExtract() { var energy = handler(); return energy != null && energy.canExtract(); }
        @Override public boolean canReceive() { var energy = handler(); return energy != null && energy.canReceive(); }
    }
}
