/*
 * Game tests that place an InterfaceEntity and a target block in an empty template, link them and
 * check that item, energy, fluid, container and essentia calls made on the interface land exactly
 * on whatever block entity sits at the target. Fixture gives the target known north-face handlers,
 * so each check can compare what went through the interface with what the target actually holds.
 * Handles taken from the interface are kept across target removal, target replacement and source
 * removal, so the checks show they look up the target on each call. The connector test drives the
 * connector item through a FakePlayer, then checks that the research pages and arcane recipes are
 * loaded. Each test clears both positions in a finally block.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.energy.EnergyStorage;
import net.minecraftforge.energy.IEnergyStorage;
import net.minecraftforge.fluids.FluidStack;
import net.minecraftforge.fluids.capability.IFluidHandler;
import net.minecraftforge.fluids.capability.templates.FluidTank;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.items.IItemHandler;
import net.minecraftforge.items.ItemStackHandler;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.content.EssentiaJarBlock;
import tc4revival.content.EssentiaJarBlockEntity;
import tc4revival.content.TCArcane;
import tc4revival.research.ResearchDefinitions;
import tc4revival.research.ResearchPage;

/**
 * PrefixGameTestTemplate(false) makes Forge use "wand_test_empty" as the template name as written,
 * instead of prefixing it with the class name.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class InterfaceServerTests {
    // Furnace that exposes energy, fluid and item capabilities on its north face only.
    private static final class Fixture extends FurnaceBlockEntity {
        /**
         * Each store holds 1000, so the 250 energy and 500 fluid used below fit whole and the
         * simulated results can equal the requested amounts.
         */
        final EnergyStorage energy = new EnergyStorage(1000);
        final FluidTank fluid = new FluidTank(1000);
        final ItemStackHandler items = new ItemStackHandler(1);
        /**
         * Each optional is created once per fixture so that invalidateCaps can invalidate the same
         * instances that were handed out.
         */
        final LazyOptional<IEnergyStorage> energyCap = LazyOptional.of(() -> energy);
        final LazyOptional<IFluidHandler> fluidCap = LazyOptional.of(() -> fluid);
        final LazyOptional<IItemHandler> itemCap = LazyOptional.of(() -> items);

        Fixture(BlockPos pos, BlockState state) {
            super(pos, state);
        }

        @Override
        public <T> LazyOptional<T> getCapability(Capability<T> cap, Direction side) {
            // Any face but north gets an empty optional, which the "Opposite face not substituted"
            // check relies on.
            if (side != Direction.NORTH) return LazyOptional.empty();
            if (cap == ForgeCapabilities.ENERGY) return energyCap.cast();
            if (cap == ForgeCapabilities.FLUID_HANDLER) return fluidCap.cast();
            if (cap == ForgeCapabilities.ITEM_HANDLER) return itemCap.cast();
            // Capabilities other than these three fall through to the furnace's own handling.
            return super.getCapability(cap, side);
        }

        @Override
        public void invalidateCaps() {
            // The three handlers are invalidated as well, so that anyone holding these optionals
            // sees them become absent.
            super.invalidateCaps();
            energyCap.invalidate();
            fluidCap.invalidate();
            itemCap.invalidate();
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererInterfaceForwardsFacesAndInvalidatesCachedTargets(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(1, 1, 1));
        BlockPos target = pos.m_7918_(4, 0, 0);
        level.m_7731_(pos, Tinkerer.INTERFACE.get().m_49966_(), 3);
        level.m_7731_(target, Blocks.f_50094_.m_49966_(), 3);
        InterfaceEntity source = (InterfaceEntity) level.m_7702_(pos);
        // The fixture is built from the target's current state and passed to the level; later
        // checks read its handlers directly to see what the interface did.
        Fixture fixture = new Fixture(target, level.m_8055_(target));
        level.m_151523_(fixture);
        try {
            // The target is four blocks away on x and must link, while the interface's own
            // position and a spot five blocks away must both fail.
            test.m_246336_(source.link(target), "Four block boundary allowed");
            test.m_246336_(!source.link(pos) && !source.link(pos.m_7918_(5, 0, 0)),
                    "Self/outside range rejected");

            // These handles are kept for the rest of the test, so later checks show whether they
            // still reach the target after it is removed or replaced.
            IItemHandler items = source.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.NORTH)
                    .orElseThrow(AssertionError::new);
            // An empty remainder means all 3 items were accepted in simulation, yet the fixture's
            // slot must still be empty.
            test.m_246336_(items.insertItem(0, new ItemStack(Items.f_42415_, 3), true).m_41619_()
                            && fixture.items.getStackInSlot(0).m_41619_(),
                    "Simulation preserves inventory");
            items.insertItem(0, new ItemStack(Items.f_42415_, 3), false);
            // Inserting 3 and extracting 1 leaves 2 in the first fixture, a count that the
            // replacement check relies on.
            test.m_246336_(fixture.items.getStackInSlot(0).m_41613_() == 3
                            && items.extractItem(0, 1, false).m_41613_() == 1,
                    "Actual same-face transfer");
            // The fixture exposes nothing on south, so the interface's south handler must report
            // zero slots and hand back the inserted stack rather than reaching the north handler.
            IItemHandler denied = source.getCapability(ForgeCapabilities.ITEM_HANDLER, Direction.SOUTH)
                    .orElseThrow(AssertionError::new);
            test.m_246336_(denied.getSlots() == 0
                            && !denied.insertItem(0, new ItemStack(Items.f_42417_), false).m_41619_(),
                    "Opposite face not substituted");

            IEnergyStorage energy = source.getCapability(ForgeCapabilities.ENERGY, Direction.NORTH)
                    .orElseThrow(AssertionError::new);
            test.m_246336_(energy.receiveEnergy(250, true) == 250
                    && fixture.energy.getEnergyStored() == 0, "Energy simulation");
            energy.receiveEnergy(250, false);
            // 250 received minus 40 extracted leaves 210.
            test.m_246336_(energy.extractEnergy(40, false) == 40
                    && fixture.energy.getEnergyStored() == 210, "Exact energy conservation");

            IFluidHandler fluid = source.getCapability(ForgeCapabilities.FLUID_HANDLER, Direction.NORTH)
                    .orElseThrow(AssertionError::new);
            test.m_246336_(fluid.fill(new FluidStack(Fluids.f_76193_, 500),
                            IFluidHandler.FluidAction.SIMULATE) == 500
                    && fixture.fluid.isEmpty(), "Fluid simulation");
            fluid.fill(new FluidStack(Fluids.f_76193_, 500), IFluidHandler.FluidAction.EXECUTE);
            // 500 filled minus 125 drained leaves 375.
            test.m_246336_(fluid.drain(125, IFluidHandler.FluidAction.EXECUTE).getAmount() == 125
                    && fixture.fluid.getFluidAmount() == 375, "Exact fluid conservation");

            // The tag saved from source is loaded into a new InterfaceEntity, which must report
            // the same target and camouflage.
            source.camouflage(Blocks.f_49999_.m_49966_());
            CompoundTag saved = source.m_187482_();
            InterfaceEntity restored = new InterfaceEntity(pos, source.m_58900_());
            restored.m_142466_(saved);
            test.m_246336_(restored.targetPosition().equals(target)
                    && restored.camouflage().m_60713_(Blocks.f_49999_),
                    "Binding and camouflage persist");

            // Once the target is removed, the handles taken earlier must report zero slots,
            // extract nothing, give 0 energy and drain an empty stack.
            level.m_7471_(target, false);
            test.m_246336_(items.getSlots() == 0 && items.extractItem(0, 1, false).m_41619_()
                            && energy.extractEnergy(1, false) == 0
                            && fluid.drain(1, IFluidHandler.FluidAction.EXECUTE).isEmpty(),
                    "Previously cached handles cannot access removed target");

            // A new Fixture at the same position receives one item through the old handle, while
            // the first fixture keeps its earlier 2.
            level.m_7731_(target, Blocks.f_50094_.m_49966_(), 3);
            Fixture replacement = new Fixture(target, level.m_8055_(target));
            level.m_151523_(replacement);
            items.insertItem(0, new ItemStack(Items.f_42616_), false);
            test.m_246336_(replacement.items.getStackInSlot(0).m_150930_(Items.f_42616_)
                            && fixture.items.getStackInSlot(0).m_41613_() == 2,
                    "Cached proxy follows replacement, never old inventory");

            // This optional is taken before the interface itself is removed, and must then be
            // absent, with the old item handle reporting zero slots.
            LazyOptional<IItemHandler> optional = source.getCapability(ForgeCapabilities.ITEM_HANDLER,
                    Direction.NORTH);
            level.m_7471_(pos, false);
            test.m_246336_(!optional.isPresent() && items.getSlots() == 0,
                    "Source removal invalidates exported handle");
            test.m_177412_();
        } finally {
            // Both positions are cleared whether or not a check failed.
            level.m_7471_(pos, false);
            level.m_7471_(target, false);
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererInterfaceForwardsVanillaAndEssentia(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(1, 1, 1));
        // Three blocks away on x, inside the range shown to work in the previous test.
        BlockPos target = pos.m_7918_(3, 0, 0);
        level.m_7731_(pos, Tinkerer.INTERFACE.get().m_49966_(), 3);
        level.m_7731_(target, Blocks.f_50094_.m_49966_(), 3);
        InterfaceEntity source = (InterfaceEntity) level.m_7702_(pos);
        try {
            source.link(target);
            // The interface's own slot methods forward to the target's slots, so setting 2 here
            // shows up in the furnace's slot 0.
            source.m_6836_(0, new ItemStack(Items.f_41834_, 2));
            test.m_246336_(((FurnaceBlockEntity) level.m_7702_(target)).m_8020_(0).m_41613_() == 2,
                    "Vanilla container writes reach target");
            // The expected {0} matches a vanilla furnace's up-face slots, showing that the
            // target's sided layout is passed through.
            test.m_246336_(Arrays.equals(source.m_7071_(Direction.UP), new int[]{0}),
                    "Sided furnace slots preserved");
            // Removing 1 of the 2 items leaves 1, read back through the interface.
            test.m_246336_(source.m_7407_(0, 1).m_41613_() == 1 && source.m_8020_(0).m_41613_() == 1,
                    "Vanilla extraction debits target");

            // The target is swapped for an essentia jar while the link is kept, so essentia calls
            // now reach the jar.
            level.m_7731_(target, TCArcane.ESSENTIA_JAR.get().m_49966_(), 3);
            EssentiaJarBlockEntity jar = (EssentiaJarBlockEntity) level.m_7702_(target);
            Aspect air = TCAspects.catalog().require("aer");
            // 10 added, 2 taken through the interface leaves 8, and one more taken through
            // takeEssentia leaves 7, the amount that revealedAspects must report.
            jar.addToContainer(air, 10);
            test.m_246336_(source.contains(air, 10) && source.takeFromContainer(air, 2)
                            && jar.amount() == 8, "Remote essentia reservoir conservation");
            test.m_246336_(source.connectable(Direction.UP) == jar.connectable(Direction.UP)
                            && source.suction(Direction.UP) == jar.suction(Direction.UP),
                    "Transport properties delegate");
            test.m_246336_(source.takeEssentia(air, 1, Direction.UP) == 1 && jar.amount() == 7
                            && source.revealedAspects().amount(air) == 7,
                    "Pipe and goggles expose actual contents");

            // With another interface at the target, link must fail, and the old link must now
            // expose no slots and no essentia.
            level.m_7731_(target, Tinkerer.INTERFACE.get().m_49966_(), 3);
            test.m_246336_(!source.link(target) && source.m_6643_() == 0 && source.amount() == 0,
                    "Interfaces cannot proxy one another even after replacement");
            test.m_177412_();
        } finally {
            level.m_7471_(pos, false);
            level.m_7471_(target, false);
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererConnectorBindsAndKeepsDimensionBoundary(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(1, 1, 1));
        BlockPos target = pos.m_7918_(4, 0, 0);
        level.m_7731_(pos, Tinkerer.INTERFACE.get().m_49966_(), 3);
        level.m_7731_(target, Blocks.f_50087_.m_49966_(), 3);
        // The fake player holds the connector in its main hand, and use builds a UseOnContext that
        // hits the up face of the given position before passing it to the connector item.
        FakePlayer player = new FakePlayer(level,
                new GameProfile(UUID.randomUUID(), "InterfaceLink"));
        ItemStack stack = new ItemStack(Tinkerer.CONNECTOR.get());
        player.m_21008_(InteractionHand.MAIN_HAND, stack);
        Consumer<BlockPos> use = at -> Tinkerer.CONNECTOR.get().m_6225_(
                new UseOnContext(player, InteractionHand.MAIN_HAND,
                        new BlockHitResult(at.m_252807_(), Direction.UP, at, false)));
        try {
            use.accept(pos);
            // The first use on the interface stores a "Source" tag in the stack.
            test.m_246336_(stack.m_41784_().m_128441_("Source"), "First click selects interface");
            // A block five blocks away is out of range, and the stored selection must survive the
            // failed attempt.
            use.accept(pos.m_7918_(5, 0, 0));
            test.m_246336_(stack.m_41784_().m_128441_("Source"), "Failed range check preserves selection");
            // Using it on the target four blocks away binds the interface and removes "Source"
            // from the stack.
            use.accept(target);
            InterfaceEntity source = (InterfaceEntity) level.m_7702_(pos);
            test.m_246336_(target.equals(source.targetPosition())
                            && !stack.m_41784_().m_128441_("Source"),
                    "Second click binds and clears tool");

            // After reselecting, the stored dimension is overwritten with one that differs from
            // this level, so the next use must clear the selection and leave the old link in
            // place.
            use.accept(pos);
            stack.m_41784_().m_128359_("Dimension", "minecraft:the_nether");
            use.accept(target);
            test.m_246336_(!stack.m_41784_().m_128441_("Source")
                            && target.equals(source.targetPosition()),
                    "Cross-dimension selection rejected without changing old link");

            // The interface research entry must have exactly five pages.
            List<ResearchPage> pages = ResearchDefinitions.server().pages()
                    .require("thaumic_tinkerer:INTERFACE");
            test.m_246336_(pages.size() == 5, "All five reference pages loaded");
            // Both arcane recipes are looked up by id in the level's recipe manager.
            for (String id : List.of("transvector_interface", "connector")) {
                test.m_246336_(level.m_7465_()
                                .m_44043_(ResourceLocation.parse("thaumic_tinkerer:" + id)).isPresent(),
                        "Arcane recipe loaded: " + id);
            }
            test.m_177412_();
        } finally {
            level.m_7471_(pos, false);
            level.m_7471_(target, false);
        }
    }
}
