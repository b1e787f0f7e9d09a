/*
 * Runs two server-side game tests for addon recipes. The first places a real crucible for each of
 * three crucible recipes, pays the exact water and aspect cost, and checks for a single output
 * drop that cannot be replayed. The second checks an infusion recipe's research gate and
 * eight-component match. It then drives an InfusionProcess through a local Host against placed
 * pedestals, saving and reloading it mid-craft. Both tests remove placed blocks and spawned
 * entities in finally blocks, so a failed assertion does not leave the shared template dirty.
 */
package dorririo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.content.ArcanePedestalBlockEntity;
import tc4revival.content.CrucibleBlockEntity;
import tc4revival.content.CrucibleRecipe;
import tc4revival.content.InfusionOutput;
import tc4revival.content.InfusionProcess;
import tc4revival.content.InfusionRecipe;
import tc4revival.content.TCArcane;
import tc4revival.research.KnowledgeSavedData;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class AlchemyServerTests {
    private static ItemStack item(String id) {
        return new ItemStack(ForgeRegistries.ITEMS.getValue(ResourceLocation.parse(id)));
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererCrucibleAcquisitionConsumesExactCosts(GameTestHelper test) {
        var level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        // A region three blocks around the crucible, used to tell new item drops apart from item
        // entities that already existed.
        AABB box = new AABB(pos).m_82400_(3);
        UUID thrower = UUID.randomUUID();
        // The random thrower UUID stands in as the player, so each recipe's research is granted to
        // it and the catalyst is marked as thrown by it.
        KnowledgeSavedData knowledge = KnowledgeSavedData.get(level.m_7654_());
        try {
            for (String name : List.of("gaseous_light", "gaseous_shadow", "bright_nitor")) {
                CrucibleRecipe recipe = (CrucibleRecipe) level.m_7465_()
                        .m_44043_(ResourceLocation.parse("thaumic_tinkerer:" + name)).orElseThrow();
                // Research is granted before each attempt because crafting is gated on what the
                // thrower knows; the lambda returns null as no result is needed.
                knowledge.update(thrower, bound -> 0, k -> {
                    k.rememberResearch(recipe.research());
                    return null;
                });
                // The crucible is placed fresh on every pass, because the block is removed at the
                // end of each iteration, which gives a new tile with empty contents.
                level.m_7731_(pos, TCArcane.CRUCIBLE.get().m_49966_(), 2);
                CrucibleBlockEntity tile = (CrucibleBlockEntity) level.m_7702_(pos);
                // Loading this tag gives the tile heat 200 and 100 units of water. Dissolving the
                // costs then adds exactly the recipe's aspects, so the check below expects 50
                // water left and no aspects after one craft.
                CompoundTag saved = new CompoundTag();
                saved.m_128376_("Heat", (short) 200);
                saved.m_128359_("FluidName", "water");
                saved.m_128405_("Amount", 100);
                tile.m_142466_(saved);
                tile.contents().dissolve(recipe.costs());
                // Bright nitor takes a nitor as its catalyst and the other two take an empty
                // phial; the entity is spawned at the crucible's centre.
                ItemEntity input = new ItemEntity(level, pos.m_123341_() + .5, pos.m_123342_() + .5, pos.m_123343_() + .5,
                        item(name.equals("bright_nitor") ? "thaumcraft:nitor" : "thaumcraft:empty_phial"));
                input.m_32052_(thrower);
                // The UUIDs of existing item entities are snapshotted so that the drops list holds
                // only entities spawned by this dissolve.
                HashSet<UUID> before = new HashSet<>(level.m_45976_(ItemEntity.class, box).stream()
                        .map(Entity::m_20148_).toList());
                tile.dissolve(input);
                List<ItemEntity> drops = level.m_6443_(ItemEntity.class, box,
                        e -> !before.contains(e.m_20148_()));
                try {
                    test.m_246336_(input.m_213877_() && input.m_32055_().m_41619_(), name + " catalyst consumed");
                    test.m_246336_(tile.contents().water() == 50 && tile.contents().aspects().isEmpty(),
                            name + " exact water/aspect payment");
                    // Exactly one new drop must appear, and it must equal the recipe's result item
                    // including tags.
                    test.m_246336_(drops.size() == 1 && ItemStack.m_41728_(
                            drops.get(0).m_32055_(), recipe.m_8043_(level.m_9598_())), name + " real world output");
                    // Replay check: dissolving the spent catalyst again, or the produced output,
                    // must leave water at 50 and the output entity alive.
                    tile.dissolve(input);
                    tile.dissolve(drops.get(0));
                    test.m_246336_(tile.contents().water() == 50 && drops.get(0).m_6084_(),
                            "Transaction cannot replay or dissolve its own result");
                } finally {
                    // This inner finally removes spawned entities even if an assertion throws,
                    // before the block itself is removed.
                    drops.forEach(Entity::m_146870_);
                    input.m_146870_();
                }
                level.m_7471_(pos, false);
            }
            test.m_177412_();
        } finally {
            // This covers exceptions thrown before the in-loop removal, such as a failed recipe
            // lookup or cast.
            level.m_7471_(pos, false);
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererRestorerInfusionConsumesAndResumes(GameTestHelper test) {
        var level = test.m_177100_();
        InfusionRecipe recipe = (InfusionRecipe) level.m_7465_()
                .m_44043_(ResourceLocation.parse("thaumic_tinkerer:restorer")).orElseThrow();
        ItemStack center = item("thaumcraft:thaumium_block");
        List<ItemStack> components = List.of("minecraft:iron_ingot", "minecraft:gold_ingot", "minecraft:diamond",
                "minecraft:cobblestone", "minecraft:oak_planks", "minecraft:leather", "thaumcraft:enchanted_fabric",
                "thaumcraft:thaumium_ingot").stream().map(AlchemyServerTests::item).toList();
        // The same inputs must fail when no research is known, and match once only the REPAIRER
        // key is known.
        test.m_246336_(!recipe.matches(new InfusionRecipe.Input(center, components, key -> false), level),
                "Research gate enforced");
        test.m_246336_(recipe.matches(new InfusionRecipe.Input(center, components,
                key -> key.equals("thaumic_tinkerer:REPAIRER")), level), "Exact eight components match");

        List<ArcanePedestalBlockEntity> pedestals = new ArrayList<>();
        for (int i = 0; i < components.size(); i++) {
            // The eight pedestals form a 4 by 2 grid: i % 4 picks the column and i / 4 the row, so
            // i = 5 lands at (2, 1, 2).
            BlockPos pos = test.m_177449_(new BlockPos(1 + i % 4, 1, 1 + i / 4));
            level.m_7731_(pos, TCArcane.ARCANE_PEDESTAL.get().m_49966_(), 2);
            ArcanePedestalBlockEntity pedestal = (ArcanePedestalBlockEntity) level.m_7702_(pos);
            // A copy is placed so the shared components list stays unchanged while the process
            // empties the pedestals.
            pedestal.m_6836_(0, components.get(i).m_41777_());
            pedestals.add(pedestal);
        }
        InfusionProcess process = new InfusionProcess();
        InfusionRecipe.Plan plan = recipe.plan(center);
        // The supply starts as exactly the planned aspect amounts, and drainEssentia removes one
        // unit per call. An empty supply at the end therefore proves the process paid the exact
        // cost.
        AspectAmounts supply = plan.aspects();
        process.start(plan, center, "addon-test", -100);
        // XP drain, instability and failure throw AssertionError, so the test fails if the process
        // ever asks for them. finish counts completions and checks that every pedestal is empty
        // before the result is built.
        class Host implements InfusionProcess.Host {
            int finished;
            ItemStack result = ItemStack.f_41583_;

            public boolean centerMatches(ItemStack expected) { return ItemStack.m_41728_(expected, center); }
            public InfusionProcess.Experience drainExperience() { throw new AssertionError("Unexpected XP cost"); }
            public boolean drainEssentia(Aspect aspect) {
                if (supply.amount(aspect) < 1) return false;
                supply.remove(aspect, 1);
                return true;
            }
            public List<ArcanePedestalBlockEntity> pedestals() { return pedestals; }
            public void ingredientStarted(BlockPos pos) {}
            public void instabilityEvent(int event) { throw new AssertionError("Stable fixture"); }
            public void refreshSurroundings() {}
            public void failed() { throw new AssertionError("Unchanged center"); }
            public void finish(InfusionOutput output, String player) {
                finished++;
                test.m_246336_(pedestals.stream().allMatch(p -> p.m_8020_(0).m_41619_()),
                        "All ingredients consumed before publication");
                result = output.apply(center);
            }
            public void changed() {}
        }
        Host host = new Host();
        // The fixed seed makes the cycle sequence repeatable from run to run.
        RandomSource random = RandomSource.m_216335_(9L);
        try {
            // The loop runs at most 250 cycles and stops as soon as the process reports it is no
            // longer crafting.
            for (int i = 0; i < 250 && process.crafting(); i++) {
                process.cycle(random, host);
                // Save and reload mid-craft to check that the process resumes
                if (i == 20) process.load(process.save());
            }
            // The craft must finish exactly once even across the reload, and the result must be
            // the restorer item.
            test.m_246336_(!process.crafting() && host.finished == 1
                    && host.result.m_150930_(Tinkerer.RESTORER.get().m_5456_()), "Resumed infusion completes once");
            test.m_246336_(supply.isEmpty(), "Exact recipe essentia consumed");
            test.m_177412_();
        } finally {
            // Only the pedestals were placed, so only their blocks are removed.
            pedestals.forEach(p -> level.m_7471_(p.m_58899_(), false));
        }
    }
}
