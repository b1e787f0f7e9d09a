/*
 * Game tests for the dislocator, each run in the empty wand test template. They check the
 * container swap and its rollback, pulse cooldown and queuing across a save and load,
 * edge-triggered redstone handling over scheduled ticks, and that the mirror option controls both
 * the research and the recipe. Each test clears the blocks it placed, either in a finally block or
 * in its last scheduled step, and the config test puts the original option value back.
 */
package dorririo;

import com.google.gson.JsonPrimitive;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.config.TCConfig;
import tc4revival.content.ArcaneRecipe;
import tc4revival.research.ResearchCatalogs;
import tc4revival.research.ResearchDefinitions;

import thaumcraft.api.research.ResearchPrerequisites;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class DislocatorServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererDislocatorPreservesContainersAndRollsBack(GameTestHelper test) {
        var level = test.m_177100_();
        BlockPos a = test.m_177449_(new BlockPos(1, 1, 1));
        BlockPos b = a.m_7918_(3, 0, 0);
        level.m_7731_(a, Blocks.f_50087_.m_49966_(), 3);
        level.m_7731_(b, Blocks.f_50618_.m_49966_(), 3);
        var diamond = new ItemStack(Items.f_42415_, 19); diamond.m_41714_(Component.m_237113_("Cargo"));
        ((Container) level.m_7702_(a)).m_6836_(0, diamond);
        ((Container) level.m_7702_(b)).m_6836_(3, new ItemStack(Items.f_42616_, 7));
        // The box covers both containers plus two blocks on every side, so items spilled near
        // either one are counted.
        var box = new AABB(a, b).m_82400_(2);
        int drops = level.m_45976_(ItemEntity.class, box).size();
        try {
            // The diamond stack carries a custom name, so the later equality check compares its
            // tag as well as its count.
            test.m_246336_(DislocatorEntity.exchange(level, a, b), "Container exchange succeeds");
            test.m_246336_(level.m_8055_(a).m_60713_(Blocks.f_50618_) && level.m_8055_(b).m_60713_(Blocks.f_50087_), "States swap");
            test.m_246336_(((Container) level.m_7702_(a)).m_8020_(3).m_41613_() == 7 && ItemStack.m_41728_(((Container) level.m_7702_(b)).m_8020_(0), diamond), "Both NBT inventories survive");
            // The rebuilt block entities must report their destination, which depends on the x, y
            // and z rewrite done while rebuilding.
            test.m_246336_(level.m_7702_(a).m_58899_().equals(a) && level.m_7702_(b).m_58899_().equals(b), "Coordinates reconstructed at destination");
            int[] calls = {0};
            // The counter lets the first write at a succeed and rejects the second at b, forcing a
            // rollback after one block has already changed.
            test.m_246336_(!DislocatorEntity.exchange(level, a, b, (pos, state) -> { if (++calls[0] == 2) return false; return level.m_7731_(pos, state, 18); }), "Second write rejection rolls back");
            // The expected layout is the already swapped one, because rollback restores what stood
            // before this second attempt.
            test.m_246336_(level.m_8055_(a).m_60713_(Blocks.f_50618_) && level.m_8055_(b).m_60713_(Blocks.f_50087_)
                    && ((Container) level.m_7702_(a)).m_8020_(3).m_41613_() == 7 && ItemStack.m_41728_(((Container) level.m_7702_(b)).m_8020_(0), diamond), "Rollback restores both state and contents");
            test.m_246336_(level.m_45976_(ItemEntity.class, box).size() == drops, "No container contents dropped or duplicated");
            ((Container) level.m_7702_(a)).m_6211_(); ((Container) level.m_7702_(b)).m_6211_();
            level.m_7731_(a, Blocks.f_50752_.m_49966_(), 3);
            // The refused exchange must also leave a untouched, since the allowed check runs
            // before any snapshot or write.
            test.m_246336_(!DislocatorEntity.exchange(level, a, b) && level.m_8055_(a).m_60713_(Blocks.f_50752_), "Unbreakable block stays in place");
            test.m_177412_();
        } finally { for (var pos : List.of(a, b)) { level.m_46747_(pos); level.m_7471_(pos, false); } }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererDislocatorPulsesQueueOnceAndMoveEntities(GameTestHelper test) {
        var level = test.m_177100_();
        var pos = test.m_177449_(new BlockPos(1, 1, 1));
        // With FACING set to east this is the local cell, and remote lies eight blocks east of the
        // dislocator, inside the range.
        var local = pos.m_122029_();
        var remote = pos.m_7918_(8, 0, 0);
        level.m_7731_(pos, Tinkerer.DISLOCATOR.get().m_49966_().m_61124_(DislocatorBlock.FACING, Direction.EAST), 3);
        level.m_7731_(local, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(remote, Blocks.f_50493_.m_49966_(), 3);
        DislocatorEntity tile = (DislocatorEntity) level.m_7702_(pos);
        // The item is spawned at the centre of the remote cell, so the one-block box there finds
        // it.
        ItemEntity cargo = new ItemEntity(level, remote.m_123341_() + .5, remote.m_123342_() + .5, remote.m_123343_() + .5, new ItemStack(Items.f_42410_));
        level.m_7967_(cargo);
        try {
            // A target 17 blocks east fails the range check, and the remote at 8 is then linked.
            test.m_246336_(!tile.link(pos.m_7918_(17, 0, 0)) && tile.link(remote), "Sixteen axis range enforced");
            tile.receivePulse();
            test.m_246336_(level.m_8055_(local).m_60713_(Blocks.f_50493_) && level.m_8055_(remote).m_60713_(Blocks.f_50069_), "Pulse exchanges selected face and binding");
            test.m_246336_(cargo.m_20183_().equals(local) && cargo.m_32055_().m_150930_(Items.f_42410_), "Entity moves by exact offset without replacing its payload");
            // Both pulses fall inside the cooldown of 10 started by the first exchange and leave
            // one pending flag.
            tile.receivePulse(); tile.receivePulse();
            // Saving and reloading the tag checks that cooldown and pending survive a reload.
            CompoundTag saved = tile.m_187482_(); tile.m_142466_(saved);
            // Nine ticks take the cooldown from 10 down to 1, so nothing fires yet; the tenth
            // reaches zero and runs the stored pulse, which swaps the blocks back and returns the
            // cargo to remote.
            for (int i = 0; i < 9; i++) tile.tick();
            test.m_246336_(level.m_8055_(local).m_60713_(Blocks.f_50493_), "Cooldown prevents early exchange");
            tile.tick();
            test.m_246336_(level.m_8055_(local).m_60713_(Blocks.f_50069_) && cargo.m_20183_().equals(remote), "Single stored pulse survives load and fires at tick ten");
            // The fired pulse cleared pending and started a new cooldown, so twenty more ticks
            // bring no further swap.
            for (int i = 0; i < 20; i++) tile.tick();
            test.m_246336_(level.m_8055_(local).m_60713_(Blocks.f_50069_), "Multiple cooldown pulses coalesce to one");
            test.m_177412_();
        } finally { cargo.m_146870_(); level.m_7471_(pos, false); level.m_7471_(local, false); level.m_7471_(remote, false); }
    }

    @GameTest(template = "wand_test_empty", timeoutTicks = 80)
    public static void tinkererDislocatorRespondsOnlyToRedstoneEdges(GameTestHelper test) {
        var level = test.m_177100_();
        var pos = test.m_177449_(new BlockPos(2, 2, 2));
        var local = pos.m_122029_();
        var remote = pos.m_7918_(5, 0, 0);
        level.m_7731_(pos, Tinkerer.DISLOCATOR.get().m_49966_().m_61124_(DislocatorBlock.FACING, Direction.EAST), 3);
        level.m_7731_(local, Blocks.f_50069_.m_49966_(), 3);
        level.m_7731_(remote, Blocks.f_50493_.m_49966_(), 3);
        ((DislocatorEntity) level.m_7702_(pos)).link(remote);
        // The block placed beside the dislocator, opposite the local cell, supplies the power
        // whose rising edge starts the exchange.
        level.m_7731_(pos.m_122024_(), Blocks.f_50330_.m_49966_(), 3);
        test.m_177306_(4, () -> test.m_246336_(level.m_8055_(local).m_60713_(Blocks.f_50493_), "Rising edge triggers scheduled exchange"));
        // By tick 20 the ten-tick cooldown has long ended, so an unchanged layout shows that
        // steady power alone does not fire again; the source is then removed and placed back to
        // make a new edge.
        test.m_177306_(20, () -> {
            test.m_246336_(level.m_8055_(local).m_60713_(Blocks.f_50493_), "Continuous power does not retrigger");
            level.m_7471_(pos.m_122024_(), false);
            level.m_7731_(pos.m_122024_(), Blocks.f_50330_.m_49966_(), 3);
        });
        test.m_177306_(24, () -> {
            // The second edge swaps the blocks back, and then every placed block, the source
            // included, is cleared.
            test.m_246336_(level.m_8055_(local).m_60713_(Blocks.f_50069_), "New rising edge triggers again");
            for (var at : List.of(pos, local, remote, pos.m_122024_())) level.m_7471_(at, false);
            test.m_177412_();
        });
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererDislocatorHonorsMirrorConfiguration(GameTestHelper test) {
        // The original value is kept so the finally block can restore it for later tests.
        var option = TCConfig.SERVER.allowMirrors;
        boolean original = option.get();
        var research = ResearchCatalogs.catalog().require("thaumic_tinkerer:DISLOCATOR");
        var recipe = (ArcaneRecipe) test.m_177100_().m_7465_().m_44043_(ResourceLocation.parse("thaumic_tinkerer:transvector_dislocator")).orElseThrow();
        AbstractContainerMenu menu = new AbstractContainerMenu(null, 0) { @Override public ItemStack m_7648_(Player player, int slot) { return ItemStack.f_41583_; } @Override public boolean m_6875_(Player player) { return true; } };
        var grid = new TransientCraftingContainer(menu, 3, 3);
        // Slots 1, 4 and 7 form the middle column of the 3×3 grid: mirrored glass at the top, the
        // interface in the centre and a third item at the bottom.
        grid.m_6836_(1, new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse("thaumcraft:mirrored_glass"))));
        grid.m_6836_(4, new ItemStack(Tinkerer.INTERFACE.get()));
        grid.m_6836_(7, new ItemStack(Items.f_42351_));
        try {
            // The disabled case runs first, so the enabled pass also checks that research and
            // recipe come back after being turned off.
            for (boolean enabled : new boolean[] {false, true}) {
                option.set(enabled);
                test.m_246336_(ResearchCatalogs.configuredEnabled(research) == enabled && recipe.matches(grid, test.m_177100_()) == enabled,
                        "Mirror configuration controls research eligibility and the actual recipe");
                // The snapshot is rebuilt from the server research definitions on each pass and
                // should list the dislocator key under disabledResearch exactly when the option is
                // off.
                var snapshot = ResearchPrerequisites.materialize(ResearchDefinitions.server().json());
                test.m_246336_(snapshot.getAsJsonArray("disabledResearch").contains(new JsonPrimitive(research.key())) != enabled,
                        "Reloaded research snapshot hides or restores dislocator research");
            }
            test.m_177412_();
        } finally { option.set(original); }
    }
}
