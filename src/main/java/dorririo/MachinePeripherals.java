/*
 * Exposes machine block entities to ComputerCraft as peripherals. setup registers a
 * capability-attach listener on the Forge event bus. lookup chooses a peripheral class from the
 * entity's concrete type, wraps it in a LazyOptional and caches that handle per entity in a shared
 * map. The listener added for each block entity removes and invalidates the cached handle when
 * that entity's capabilities are invalidated, so a later lookup builds a fresh one. Every Lua
 * function is marked to run on the main thread and calls check, directly or through a helper,
 * before touching the entity.
 */
package dorririo;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.LuaFunction;
import dan200.computercraft.api.peripheral.IPeripheral;

import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.Direction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.ArcaneBoreBlockEntity;
import tc4revival.content.ArcaneBoreEquipment;
import tc4revival.content.ArcaneBoreWork;
import tc4revival.content.ArcaneEarBlockEntity;
import tc4revival.content.BrainJarBlockEntity;
import tc4revival.content.DeconstructionTableBlockEntity;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.EssentiaSource;
import tc4revival.content.EssentiaTransport;
import tc4revival.content.EssentiaVessel;
import tc4revival.content.RevealedAspectContainer;

public final class MachinePeripherals {
    /**
     * Keyed by object identity rather than equals, so each block entity instance keeps its own
     * handle. Every read and write is wrapped in synchronized on this map.
     */
    private static final Map<BlockEntity, LazyOptional<IPeripheral>> handles = new IdentityHashMap<>();

    public static void setup() {
        // The generic listener limits the callback to block entity attach events. Without this
        // call, cached handles are never removed or invalidated.
        MinecraftForge.EVENT_BUS.addGenericListener(BlockEntity.class, MachinePeripherals::attach);
    }

    private static void attach(AttachCapabilitiesEvent<BlockEntity> event) {
        // The callback only matters for entities that were looked up. For any other entity, remove
        // returns null and nothing is invalidated. invalidate runs outside the lock once the entry
        // is gone.
        event.addListener(() -> {
            LazyOptional<IPeripheral> handle;
            synchronized (handles) {
                handle = handles.remove(event.getObject());
            }
            if (handle != null) handle.invalidate();
        });
    }

    public static LazyOptional<IPeripheral> lookup(BlockEntity entity) {
        // An entity for which m_58901_ is true never gets a handle, so a stale entity is not
        // cached again after its entry was dropped.
        if (entity == null || entity.m_58901_()) return LazyOptional.empty();
        synchronized (handles) {
            LazyOptional<IPeripheral> existing = handles.get(entity);
            if (existing != null) return existing;
        }
        // Plain pipes are transports; sources and vessels expose their contents first when they have any.
        IPeripheral peripheral = entity instanceof TabletEntity tablet ? new Tablet(tablet)
                : entity instanceof MagnetEntity magnet ? (magnet.mob() ? new MobMagnet(magnet) : new Magnet(magnet))
                : entity instanceof BrainJarBlockEntity brain ? new Brain(brain)
                : entity instanceof DeconstructionTableBlockEntity table ? new Deconstructor(table)
                : entity instanceof ArcaneEarBlockEntity ear ? new Ear(ear)
                : entity instanceof ArcaneBoreBlockEntity bore ? new Bore(bore)
                : entity instanceof EssentiaTransport && !(entity instanceof EssentiaSource) && !(entity instanceof EssentiaVessel) ? new Transport(entity)
                : entity instanceof RevealedAspectContainer ? new Container(entity)
                : entity instanceof EssentiaTransport ? new Transport(entity)
                : null;
        // Unsupported entities are not cached, so each lookup for them repeats the type tests.
        if (peripheral == null) return LazyOptional.empty();
        // The supplier returns the one peripheral built above, so every resolve of this handle
        // yields the same object.
        LazyOptional<IPeripheral> handle = LazyOptional.of(() -> peripheral);
        synchronized (handles) {
            handles.put(entity, handle);
        }
        return handle;
    }

    /**
     * Shared base for all machine peripherals. It keeps the wrapped entity and the peripheral type
     * string reported to computers.
     */
    public abstract static class Machine implements IPeripheral {
        protected final BlockEntity entity;
        private final String type;

        Machine(BlockEntity entity, String type) {
            this.entity = entity;
            this.type = type;
        }

        /**
         * Throws unless all four tests pass: m_58901_ is false, the level is non-null, m_46805_
         * holds for the position, and the block entity at that position is this exact object. The
         * last test catches a block that was replaced in place by a new entity.
         */
        protected void check() throws LuaException {
            if (entity.m_58901_() || entity.m_58904_() == null || !entity.m_58904_().m_46805_(entity.m_58899_())
                    || entity.m_58904_().m_7702_(entity.m_58899_()) != entity) {
                throw new LuaException("Machine is no longer available");
            }
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public Object getTarget() {
            return entity;
        }

        @Override
        public boolean equals(IPeripheral other) {
            // Two peripherals are equal only when they wrap the same entity instance and report
            // the same type. Magnet and MobMagnet both report tt_magnet, so they compare equal on
            // one entity.
            return other instanceof Machine machine && machine.entity == entity && machine.type.equals(type);
        }
    }

    public static final class Container extends Machine {
        Container(BlockEntity entity) {
            super(entity, "tt_aspectContainer");
        }

        @LuaFunction(mainThread = true)
        public Map<Integer, String> getAspects() throws LuaException {
            check();
            LinkedHashMap<Integer, String> result = new LinkedHashMap<>();
            // A jar with a filter reports only the filter's tag as entry 1, whatever it holds.
            // getAspectCount has no such special case and still counts the revealed contents.
            if (entity instanceof EssentiaJarBlockEntity jar && jar.filter() != null) {
                result.put(1, jar.filter().tag());
                return result;
            }
            // The cast holds because lookup creates a Container only for a
            // RevealedAspectContainer.
            AspectAmounts aspects = ((RevealedAspectContainer) entity).revealedAspects();
            if (aspects != null) {
                // Tags are sorted alphabetically and numbered from 1 to form a Lua-style list. For
                // example, aspects tagged ordo and aer give {1=aer, 2=ordo}.
                List<String> tags = aspects.aspects().stream().map(Aspect::tag).sorted().toList();
                for (String tag : tags) result.put(result.size() + 1, tag);
            }
            return result;
        }

        @LuaFunction(mainThread = true)
        public int getAspectCount(String tag) throws LuaException {
            check();
            AspectAmounts aspects = ((RevealedAspectContainer) entity).revealedAspects();
            // Sums every entry whose tag equals the argument. An unknown tag or null aspects gives
            // 0.
            return aspects == null ? 0 : aspects.view().entrySet().stream()
                    .filter(entry -> entry.getKey().tag().equals(tag)).mapToInt(Map.Entry::getValue).sum();
        }
    }

    public static final class Transport extends Machine {
        Transport(BlockEntity entity) {
            super(entity, "tt_aspectTransport");
        }

        /**
         * Every Transport function calls pipe() before face(side), so a stale entity raises its
         * error ahead of a bad side number.
         */
        private EssentiaTransport pipe() throws LuaException {
            check();
            return (EssentiaTransport) entity;
        }

        private Direction face(int side) throws LuaException {
            // Sides outside 0..5 get a Lua error before m_122376_ is reached.
            if (side < 0 || side > 5) throw new LuaException("Side must be in 0..5");
            return Direction.m_122376_(side);
        }

        @LuaFunction(mainThread = true)
        public boolean isConnectable(int side) throws LuaException {
            return pipe().connectable(face(side));
        }

        @LuaFunction(mainThread = true)
        public boolean canInputFrom(int side) throws LuaException {
            return pipe().canInput(face(side));
        }

        @LuaFunction(mainThread = true)
        public boolean canOutputTo(int side) throws LuaException {
            return pipe().canOutput(face(side));
        }

        @LuaFunction(mainThread = true)
        public String getSuctionType(int side) throws LuaException {
            Aspect aspect = pipe().suctionType(face(side));
            // A side with no suction aspect returns null, which a computer sees as nil.
            return aspect == null ? null : aspect.tag();
        }

        @LuaFunction(mainThread = true)
        public int getSuctionAmount(int side) throws LuaException {
            return pipe().suction(face(side));
        }

        @LuaFunction(mainThread = true)
        public String getEssentiaType(int side) throws LuaException {
            // Returns null when no essentia aspect is reported for that side.
            Aspect aspect = pipe().essentiaType(face(side));
            return aspect == null ? null : aspect.tag();
        }

        @LuaFunction(mainThread = true)
        public int getEssentiaAmount(int side) throws LuaException {
            return pipe().essentiaAmount(face(side));
        }

        @LuaFunction(mainThread = true)
        public int getMinimumSuction() throws LuaException {
            return pipe().minimumSuction();
        }
    }

    public static final class Tablet extends Machine {
        Tablet(TabletEntity entity) {
            super(entity, "tt_animationTablet");
        }

        private TabletEntity tablet() throws LuaException {
            check();
            return (TabletEntity) entity;
        }

        @LuaFunction(mainThread = true)
        public boolean getRedstone() throws LuaException {
            return tablet().redstone();
        }

        @LuaFunction(mainThread = true)
        public void setRedstone(boolean value) throws LuaException {
            // configure takes both flags at once. The current left-click value is read back so
            // that only the redstone flag changes.
            TabletEntity tablet = tablet();
            tablet.configure(tablet.leftClick(), value);
        }

        @LuaFunction(mainThread = true)
        public boolean getLeftClick() throws LuaException {
            return tablet().leftClick();
        }

        @LuaFunction(mainThread = true)
        public void setLeftClick(boolean value) throws LuaException {
            TabletEntity tablet = tablet();
            // Passes the current redstone value so that only the left-click flag changes.
            tablet.configure(value, tablet.redstone());
        }

        @LuaFunction(mainThread = true)
        public int getRotation() throws LuaException {
            // Undoes the offset of 2 that setRotation adds, returning to the 0..3 range.
            return tablet().m_58900_().m_61143_(TabletBlock.FACING).m_122411_() - 2;
        }

        @LuaFunction(mainThread = true)
        public void setRotation(int value) throws LuaException {
            if (value < 0 || value > 3) throw new LuaException("Rotation must be in 0..3");
            // Rotations 0..3 map onto the horizontal direction ids 2..5
            tablet().rotation(Direction.m_122376_(value + 2));
        }

        @LuaFunction(mainThread = true)
        public boolean hasItem() throws LuaException {
            // Only slot 0 of the tablet's item handler is inspected.
            return !tablet().items.getStackInSlot(0).m_41619_();
        }

        @LuaFunction(mainThread = true)
        public boolean trigger() throws LuaException {
            // Passes back whatever the tablet's own trigger reports.
            return tablet().trigger();
        }
    }

    /**
     * Not final because MobMagnet extends it and inherits the tt_magnet type.
     */
    public static class Magnet extends Machine {
        Magnet(MagnetEntity entity) {
            super(entity, "tt_magnet");
        }

        @LuaFunction(mainThread = true)
        public boolean isPulling() throws LuaException {
            check();
            // Casts are sound because lookup builds magnets only from a MagnetEntity.
            return ((MagnetEntity) entity).pulling();
        }

        @LuaFunction(mainThread = true)
        public void setPulling(boolean pulling) throws LuaException {
            check();
            ((MagnetEntity) entity).pulling(pulling);
        }

        @LuaFunction(mainThread = true)
        public int getSignal() throws LuaException {
            check();
            return ((MagnetEntity) entity).signal();
        }
    }

    /**
     * Adds adult-search control on top of the magnet functions and is used only when mob() was
     * true at lookup.
     */
    public static final class MobMagnet extends Magnet {
        MobMagnet(MagnetEntity entity) {
            super(entity);
        }

        @LuaFunction(mainThread = true)
        public boolean getAdultSearch() throws LuaException {
            check();
            return ((MagnetEntity) entity).adult();
        }

        @LuaFunction(mainThread = true)
        public void setAdultSearch(boolean adult) throws LuaException {
            check();
            ((MagnetEntity) entity).adult(adult);
        }
    }

    public static final class Brain extends Machine {
        Brain(BrainJarBlockEntity entity) {
            super(entity, "tt_braininajar");
        }

        @LuaFunction(mainThread = true)
        public int getXP() throws LuaException {
            check();
            // Reports the jar's stored experience as an integer.
            return ((BrainJarBlockEntity) entity).experience();
        }
    }

    public static final class Deconstructor extends Machine {
        Deconstructor(DeconstructionTableBlockEntity entity) {
            super(entity, "tt_deconstructor");
        }

        @LuaFunction(mainThread = true)
        public boolean hasItem() throws LuaException {
            check();
            // Only slot 0 of the table is checked.
            return !((DeconstructionTableBlockEntity) entity).m_8020_(0).m_41619_();
        }

        @LuaFunction(mainThread = true)
        public boolean hasAspect() throws LuaException {
            check();
            // hasAspect and getAspect both read pending, so they agree within one main-thread
            // call.
            return ((DeconstructionTableBlockEntity) entity).pending() != null;
        }

        @LuaFunction(mainThread = true)
        public String getAspect() throws LuaException {
            check();
            Aspect aspect = ((DeconstructionTableBlockEntity) entity).pending();
            return aspect == null ? null : aspect.tag();
        }
    }

    public static final class Ear extends Machine {
        Ear(ArcaneEarBlockEntity entity) {
            super(entity, "tt_arcaneear");
        }

        @LuaFunction(mainThread = true)
        public int getNote() throws LuaException {
            check();
            return ((ArcaneEarBlockEntity) entity).note();
        }

        @LuaFunction(mainThread = true)
        public void setNote(int note) throws LuaException {
            check();
            // The range is checked after check(), so a stale ear reports unavailability first.
            if (note < 0 || note > 24) throw new LuaException("Note must be in 0..24");
            ArcaneEarBlockEntity ear = (ArcaneEarBlockEntity) entity;
            // Pitch only steps forward, cycling through the 25 notes
            int steps = (note - ear.note() + 25) % 25;
            // Each changePitch call advances one note, so setNote performs up to 24 calls.
            for (int step = 0; step < steps; step++) ear.changePitch();
        }
    }

    public static final class Bore extends Machine {
        Bore(ArcaneBoreBlockEntity entity) {
            super(entity, "tt_arcanebore");
        }

        /**
         * Equipment is derived again from the current focus and pick on every call, so results
         * follow item changes immediately.
         */
        private ArcaneBoreEquipment equipment() throws LuaException {
            check();
            ArcaneBoreBlockEntity bore = (ArcaneBoreBlockEntity) entity;
            return ArcaneBoreEquipment.inspect(bore.focus(), bore.pick());
        }

        @LuaFunction(mainThread = true)
        public boolean hasPickaxe() throws LuaException {
            return equipment().pickPresent();
        }

        @LuaFunction(mainThread = true)
        public boolean hasFocus() throws LuaException {
            return equipment().focusPresent();
        }

        @LuaFunction(mainThread = true)
        public boolean isPickaxeBroken() throws LuaException {
            check();
            ItemStack pick = ((ArcaneBoreBlockEntity) entity).pick();
            // A pick for which m_41763_ is false is never reported broken. Otherwise one remaining
            // use already counts as broken, e.g. 99 + 1 >= 100.
            return pick.m_41763_() && pick.m_41773_() + 1 >= pick.m_41776_();
        }

        @LuaFunction(mainThread = true)
        public boolean isWorking() throws LuaException {
            ArcaneBoreEquipment equipment = equipment();
            ArcaneBoreBlockEntity bore = (ArcaneBoreBlockEntity) entity;
            ArcaneBoreWork.Base base = bore.base();
            // Requires a base, a pick the equipment can dig with, and m_276867_ true at either the
            // bore's position or the base's position. The level is non-null here because
            // equipment() has already run check().
            return base != null && equipment.canDig(bore.pick())
                    && (bore.m_58904_().m_276867_(bore.m_58899_()) || bore.m_58904_().m_276867_(base.pos()));
        }

        @LuaFunction(mainThread = true)
        public int getRadius() throws LuaException {
            // Reports the equipment's width value as the radius.
            return equipment().width();
        }

        @LuaFunction(mainThread = true)
        public int getSpeed() throws LuaException {
            return equipment().speed();
        }

        @LuaFunction(mainThread = true)
        public boolean hasNativeClusters() throws LuaException {
            // Reports the equipment's dowsing flag as native cluster support.
            return equipment().dowsing();
        }

        @LuaFunction(mainThread = true)
        public int getFortune() throws LuaException {
            return equipment().fortune();
        }

        @LuaFunction(mainThread = true)
        public boolean hasSilkTouch() throws LuaException {
            return equipment().silk();
        }
    }
}
