/*
 * Game-test checks that drive the peripheral wrappers from MachinePeripherals and
 * ComputerIntegration against live block entities, then compare the results with the entities' own
 * state. transvector follows one interface through linking, relinking, losing its target, getting
 * a replacement target and being removed, and checks whether handles stay present or are
 * invalidated at each stage. run reuses one position for a jar, a tube, an ear and a tablet in
 * turn. It checks reads, writes, rejected arguments and stale handles on each. Both methods end by
 * calling m_177412_ once every assertion has passed.
 */
package dorririo;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.peripheral.IPeripheral;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.LazyOptional;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.ArcaneEarBlockEntity;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.TCArcane;

public final class MachinePeripheralChecks {
    /**
     * The interface sits between two ear targets, one on each side. Every lookup uses
     * Direction.NORTH, so the link, not the queried face, decides which remote machine answers.
     */
    public static void transvector(GameTestHelper test) throws Exception {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 1, 2));
        BlockPos first = pos.m_122029_();
        BlockPos second = pos.m_122024_();
        level.m_46597_(pos, Tinkerer.INTERFACE.get().m_49966_());
        level.m_46597_(first, TCArcane.ARCANE_EAR.get().m_49966_());
        level.m_46597_(second, TCArcane.ARCANE_EAR.get().m_49966_());
        InterfaceEntity iface = (InterfaceEntity) level.m_7702_(pos);
        // link returns a boolean, so a failed link stops the test here, before any handle is
        // looked up.
        test.m_246336_(iface.link(first), "Initial remote link succeeds");
        LazyOptional<IPeripheral> firstHandle = ComputerIntegration.lookup(iface, Direction.NORTH);
        MachinePeripherals.Ear firstPeripheral = (MachinePeripherals.Ear) firstHandle
                .orElseThrow(IllegalStateException::new);
        firstPeripheral.setNote(7);
        // The note is read back from the first target's own entity, which shows the call went
        // through the interface and was not kept in the wrapper.
        test.m_246336_(((ArcaneEarBlockEntity) level.m_7702_(first)).note() == 7, "Forwarded operation changes remote machine");
        // The first handle is checked only after link(second) has run, so an interface that
        // quietly kept the old peripheral would fail here.
        test.m_246336_(iface.link(second) && !firstHandle.isPresent(), "Relinking invalidates previously attached peripheral");
        LazyOptional<IPeripheral> secondHandle = ComputerIntegration.lookup(iface, Direction.NORTH);
        MachinePeripherals.Ear secondPeripheral = (MachinePeripherals.Ear) secondHandle
                .orElseThrow(IllegalStateException::new);
        secondPeripheral.setNote(13);
        // The first ear must still read 7 while the second reads 13, so each write reached only
        // the ear the interface was linked to at that moment.
        test.m_246336_(((ArcaneEarBlockEntity) level.m_7702_(first)).note() == 7
                && ((ArcaneEarBlockEntity) level.m_7702_(second)).note() == 13, "New link resolves distinct remote target");
        level.m_7471_(second, false);
        // refreshDestination is called explicitly after the target changes. The assertion on the
        // next line expects both the old handle and a fresh lookup to come back empty.
        iface.refreshDestination();
        test.m_246336_(!secondHandle.isPresent() && !ComputerIntegration.lookup(iface, Direction.NORTH).isPresent(), "Missing target detaches remote peripheral");
        level.m_46597_(second, TCArcane.ARCANE_EAR.get().m_49966_());
        iface.refreshDestination();
        LazyOptional<IPeripheral> replacementHandle = ComputerIntegration.lookup(iface, Direction.NORTH);
        test.m_246336_(replacementHandle.isPresent(), "Target replacement can attach again");
        // This handle is checked after the interface position itself changes, not its target, to
        // test invalidation from the interface side.
        level.m_7471_(pos, false);
        test.m_246336_(!replacementHandle.isPresent(), "Removing interface invalidates forwarded handle");
        level.m_7471_(first, false);
        level.m_7471_(second, false);
        test.m_177412_();
    }

    public static void run(GameTestHelper test) throws Exception {
        ServerLevel level = test.m_177100_();
        BlockPos location = test.m_177449_(new BlockPos(2, 1, 2));
        level.m_46597_(location, TCArcane.ESSENTIA_JAR.get().m_49966_());
        EssentiaJarBlockEntity jar = (EssentiaJarBlockEntity) level.m_7702_(location);
        // orElseThrow makes the test stop at once if the catalog has no "aer" aspect.
        Aspect aer = TCAspects.catalog().find("aer").orElseThrow();
        jar.label(aer, Direction.NORTH);
        LazyOptional<IPeripheral> containerHandle = MachinePeripherals.lookup(jar);
        MachinePeripherals.Container container = (MachinePeripherals.Container) containerHandle
                .orElseThrow(IllegalStateException::new);
        // The filter is expected even at count 0, so the label alone must make the aspect appear
        // in the reading.
        test.m_246336_(container.getAspects().get(1).equals("aer") && container.getAspectCount("aer") == 0, "Empty labeled jar still reports its filter");
        jar.addToContainer(aer, 12);
        test.m_246336_(container.getAspectCount("aer") == 12 && container.getAspectCount("nonexistent") == 0,
                "Container returns actual count and unknown aspect zero");

        // The old wrapper is kept on purpose. It is used below after its block is replaced, and it
        // must throw LuaException instead of reading the new block.
        level.m_46597_(location, TCArcane.ESSENTIA_TUBE.get().m_49966_());
        test.m_246336_(!containerHandle.isPresent(), "Replacing the block invalidates the peripheral handle");
        boolean rejected = false;
        try {
            container.getAspects();
        } catch (LuaException expected) {
            rejected = true;
        }
        test.m_246336_(rejected, "Previously cached method target rejects removed block");

        MachinePeripherals.Transport transport = (MachinePeripherals.Transport) MachinePeripherals
                .lookup(level.m_7702_(location)).orElseThrow(IllegalStateException::new);
        test.m_246336_(transport.getEssentiaType(0) == null,
                "Empty transport returns Lua nil rather than dereferencing a missing aspect");
        boolean invalid = false;
        try {
            // Side 6 is one past the six Direction values, so the lookup by side index is expected
            // to reject it.
            transport.getSuctionAmount(6);
        } catch (LuaException expected) {
            invalid = true;
        }
        test.m_246336_(invalid, "Unknown side is rejected");

        level.m_46597_(location, TCArcane.ARCANE_EAR.get().m_49966_());
        MachinePeripherals.Ear ear = (MachinePeripherals.Ear) MachinePeripherals.lookup(level.m_7702_(location))
                .orElseThrow(IllegalStateException::new);
        // Notes 24 and 0 are both accepted, while 25 is rejected below, so the range tested here
        // is 0 to 24.
        ear.setNote(24);
        test.m_246336_(ear.getNote() == 24, "Ear note changes through public pitch operation");
        ear.setNote(0);
        test.m_246336_(ear.getNote() == 0, "Pitch wraps back to zero");
        boolean badNote = false;
        try {
            ear.setNote(25);
        } catch (LuaException expected) {
            badNote = true;
        }
        // getNote must still be 0 after the failed setNote(25), so the check runs before any state
        // is written.
        test.m_246336_(badNote && ear.getNote() == 0, "Invalid pitch leaves the previous state unchanged");

        level.m_46597_(location, Tinkerer.TABLET.get().m_49966_());
        TabletEntity tabletEntity = (TabletEntity) level.m_7702_(location);
        MachinePeripherals.Tablet tablet = (MachinePeripherals.Tablet) MachinePeripherals.lookup(tabletEntity)
                .orElseThrow(IllegalStateException::new);
        tablet.setLeftClick(false);
        tablet.setRedstone(true);
        // A rotation of 3 is expected to make FACING equal Direction.EAST.
        tablet.setRotation(3);
        test.m_246336_(!tabletEntity.leftClick() && tabletEntity.redstone()
                && tabletEntity.m_58900_().m_61143_(TabletBlock.FACING) == Direction.EAST, "Tablet writes update authoritative state");
        test.m_246336_(!tablet.trigger(), "Empty tablet cannot be triggered");
        tabletEntity.items.setStackInSlot(0, new ItemStack(Items.f_42398_));
        // One item in slot 0 lets the first trigger return true. The second call straight after
        // must return false because the tablet is no longer idle.
        test.m_246336_(tablet.trigger() && !tablet.trigger(), "Only idle tablet accepts a single trigger");

        level.m_7471_(location, false);
        test.m_177412_();
    }
}
