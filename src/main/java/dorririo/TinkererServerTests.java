/*
 * Server game tests for Thaumic Tinkerer features: a repair preview on item copies, the dark
 * quartz crafting recipe with its research and aspect data, a restorer block that draws essentia
 * from a neighbouring tube tick by tick, and detection and runtime conversion of legacy addon and
 * base resource jars placed in a temporary game folder. Each test builds its own fixtures, passes
 * a condition and a message to the helper for every check, and ends with the helper's closing
 * call. The tests share no state with each other.
 */
package dorririo;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.TransientCraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.content.EssentiaTubeBlockEntity;
import tc4revival.content.TCArcane;
import tc4revival.research.ResearchCatalogs;
import tc4revival.research.ResearchDefinitions;
import tc4revival.resources.AddonResourceRequirements;
import tc4revival.resources.OriginalResourceSelection;
import tc4revival.resources.OriginalResources;

@PrefixGameTestTemplate(false)
@GameTestHolder("thaumcraft")
public final class TinkererServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererRepairPreviewDoesNotMutateOriginal(GameTestHelper test) {
        // The original starts at damage 11 and the copy is asked to repair 8, so the first check
        // expects 11 on the original and 11 - 8 = 3 on the copy.
        ItemStack original = new ItemStack(Items.f_42385_);
        original.m_41721_(11);
        original.m_41714_(Component.m_237113_("Repair sample"));
        ItemStack repaired = TinkersRestoration.repairedCopy(original, 8);
        test.m_246336_(original.m_41773_() == 11 && repaired.m_41773_() == 3,
                "Preview changes only the copy before payment");
        test.m_246336_(repaired.m_41786_().getString().equals("Repair sample"),
                "Repair keeps custom metadata");
        // Repairing 8 more from damage 3 is expected to stop at 0 rather than go negative. A third
        // call on the finished copy is expected to give the result that the message reads as no
        // further payment.
        ItemStack finished = TinkersRestoration.repairedCopy(repaired, 8);
        test.m_246336_(finished.m_41773_() == 0
                        && TinkersRestoration.repairedCopy(finished, 8).m_41619_(),
                "Fully repaired items never request another payment");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererQuartzRecipesAndResearch(GameTestHelper test) {
        // Fetches the recipe by its id through the level; orElseThrow throws, failing the test, if
        // the addon recipe is absent.
        Recipe<?> recipe = test.m_177100_().m_7465_()
                .m_44043_(ResourceLocation.parse("thaumic_tinkerer:dark_quartz")).orElseThrow();
        // A bare menu satisfies the crafting container constructor, and its overrides return the
        // empty stack and true so the grid can be filled without a real player.
        AbstractContainerMenu menu = new AbstractContainerMenu(null, 0) {
            @Override public ItemStack m_7648_(Player player, int index) {
                return ItemStack.f_41583_;
            }

            @Override public boolean m_6875_(Player player) {
                return true;
            }
        };
        TransientCraftingContainer grid = new TransientCraftingContainer(menu, 3, 3);
        // Slots 0, 2, 6 and 8 are the four corners of the 3 by 3 grid and slot 4 is the centre,
        // which gives the pattern the recipe must match with a result count of 4.
        for (int slot : new int[] {0, 2, 6, 8}) grid.m_6836_(slot, new ItemStack(Items.f_42692_));
        grid.m_6836_(4, new ItemStack(Items.f_42414_));
        CraftingRecipe craft = (CraftingRecipe) recipe;
        test.m_246336_(craft.m_5818_(grid, test.m_177100_())
                        && craft.m_5874_(grid, test.m_177100_().m_9598_()).m_41613_() == 4,
                "Original 4 quartz plus charcoal recipe");
        test.m_246336_(ResearchCatalogs.catalog().find("thaumic_tinkerer:DARK_QUARTZ").isPresent(),
                "Addon research loaded");
        // Exactly seven pages are expected for this entry, so any change to the addon's book data
        // must keep that count.
        test.m_246336_(ResearchDefinitions.server().pages()
                        .require("thaumic_tinkerer:DARK_QUARTZ").size() == 7,
                "All quartz book pages loaded");
        // Resolves the aspect list for a dark quartz stack and expects exactly 1 of the aspect
        // named potentia.
        test.m_246336_(ItemStackAspects.resolve(new ItemStack(Tinkerer.DARK_QUARTZ.get()))
                        .orElseThrow().amount(TCAspects.catalog().require("potentia")) == 1,
                "Legacy derived quartz aspect is exposed");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererRestorerConsumesActualEssentiaAndKeepsItem(GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        level.m_7731_(pos, Tinkerer.RESTORER.get().m_49966_(), 3);
        // The tube sits at the neighbouring position given by pos.m_122012_() and is primed
        // through its SOUTH side below.
        level.m_7731_(pos.m_122012_(), TCArcane.ESSENTIA_TUBE.get().m_49966_(), 3);
        RestorerEntity entity = (RestorerEntity) level.m_7702_(pos);
        EssentiaTubeBlockEntity tube =
                (EssentiaTubeBlockEntity) level.m_7702_(pos.m_122012_());
        ItemStack tool = new ItemStack(Items.f_42390_);
        tool.m_41721_(13);
        tool.m_41714_(Component.m_237113_("Persistent tool"));
        // The later durability checks read this same tool instance, so they expect the restorer to
        // work on the inserted object itself.
        entity.insertItem(tool);
        Aspect aspect = TCAspects.catalog().require("instrumentum");
        test.m_246336_(tube.addEssentia(aspect, 1, Direction.SOUTH) == 1, "Tube primed");
        // Extracting while the repair is unfinished must return an empty result, so automation
        // cannot remove the tool mid-repair.
        test.m_246336_(entity.inventory.extractItem(0, 1, false).m_41619_(),
                "Automation cannot steal unfinished repairs");
        // Ten ticks are enough for one payment: a single unit of instrumentum leaves the tube and
        // damage drops from 13 to 5, that is 8 durability per unit.
        for (int i = 0; i < 10; i++) entity.tick();
        test.m_246336_(tool.m_41773_() == 5 && tube.essentiaAmount(Direction.SOUTH) == 0,
                "Consumes one actual TOOL for 8 durability");
        test.m_246336_(entity.repairing() && entity.m_5995_().m_128471_("Repairing"),
                "Successful payment lights synchronized repair runes");
        // With the tube now empty, ten more ticks are expected to clear the repairing flag in both
        // the entity and its update tag while damage stays at 5.
        for (int i = 0; i < 10; i++) entity.tick();
        test.m_246336_(!entity.repairing() && !entity.m_5995_().m_128471_("Repairing"),
                "Starved repair turns runes off without changing the tool");
        // Saves the entity and loads the tag into a fresh RestorerEntity at the same position and
        // state. The stack in slot 0 must then match the tool, custom name included.
        CompoundTag tag = entity.m_187482_();
        RestorerEntity restored = new RestorerEntity(pos, entity.m_58900_());
        restored.m_142466_(tag);
        test.m_246336_(ItemStack.m_150942_(tool, restored.inventory.getStackInSlot(0)),
                "Durability and custom NBT survive save");
        // A second unit covers the remaining 5 damage, so after ten ticks damage reaches 0 and
        // extraction is expected to return the tool with its custom name.
        tube.addEssentia(aspect, 1, Direction.SOUTH);
        for (int i = 0; i < 10; i++) entity.tick();
        test.m_246336_(tool.m_41773_() == 0
                        && entity.inventory.extractItem(0, 1, false).m_41786_().getString()
                        .equals("Persistent tool"),
                "Completed item extracts without losing metadata");
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererOriginalJarIdentificationAndConversion(GameTestHelper test)
            throws Exception {
        List<AddonResourceRequirements.Requirement> requirements =
                AddonResourceRequirements.installed();
        // Exactly one installed addon is expected to declare resource requirements.
        test.m_246336_(requirements.size() == 1, "Installed addon declares resources");
        Path temp = DevelopmentPaths.output(".tooling/resource-tests");
        Files.createDirectories(temp);
        // Each run uses a fresh temporary folder under the development output path, laid out as a
        // game directory with a thaumcraft subfolder holding the jars.
        Path game = Files.createTempDirectory(temp, "tc4-addon-resources-");
        Path directory = game.resolve("thaumcraft");
        Files.createDirectories(directory);
        Path addon = DevelopmentPaths.property("dorririo.legacyJar");
        // The addon jar is copied under an arbitrary name, so recognition has to come from its
        // contents, not from the filename.
        Files.copy(addon, directory.resolve("arbitrary-name.jar"));
        Map<String, String> mapping = OriginalResources.mappings();
        // With only the addon jar present, the base resource scan must find nothing usable.
        test.m_246336_(OriginalResourceSelection.scan(game, mapping).usable().isEmpty(),
                "Addon cannot masquerade as base resources");
        AddonResourceRequirements.Scan scan =
                AddonResourceRequirements.scan(game, requirements);
        test.m_246336_(scan.missing().isEmpty() && scan.resolved().size() == 1,
                "Addon recognized without relying on filename");
        // Preparation turns the single resolved requirement into a directory, and its texture and
        // zh_cn language file are checked below.
        AddonResourceRequirements.Prepared prepared = AddonResourceRequirements.prepare(
                game, scan.resolved().get(0));
        test.m_246336_(Files.isRegularFile(prepared.directory()
                        .resolve("assets/thaumic_tinkerer/textures/item/dark_quartz.png")),
                "Runtime conversion prepares addon textures");
        String language = Files.readString(
                prepared.directory().resolve("assets/thaumic_tinkerer/lang/zh_cn.json"));
        test.m_246336_(language.contains("烟黑石英"), "Original addon language mapped at runtime");
        // Adding the base jar under another arbitrary name should make the base scan report
        // exactly one usable entry while the addon jar is still present.
        Files.copy(DevelopmentPaths.property("dorririo.baseLegacyJar"),
                directory.resolve("another-name.jar"));
        test.m_246336_(OriginalResourceSelection.scan(game, mapping).usable().size() == 1,
                "Base selected by its own metadata and resources");
        test.m_177412_();
    }
}
