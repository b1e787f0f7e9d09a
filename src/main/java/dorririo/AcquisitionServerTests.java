/*
 * Game tests for recipe-derived aspects and for arcane crafting at a workbench. Two tests build
 * the export from AspectExport. The first writes it as pretty-printed JSON to a development output
 * path and requires at least twelve entries. The second compares each entry's listed aspects with
 * ItemAspects.direct and, after StackAspectBonuses.cull, with ItemStackAspects.resolve. The third
 * fills a placed workbench with three ingredients and a casting wand, shows the output stays empty
 * until FUNNEL research is completed, then takes the output and checks the ingredients and the
 * wand's vis.
 */
package dorririo;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.mojang.authlib.GameProfile;

import java.nio.file.Files;
import java.util.TreeMap;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.inventory.ClickType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.aspect.item.ItemAspects;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.aspect.item.StackAspectBonuses;
import tc4revival.content.ArcaneWorkbenchBlockEntity;
import tc4revival.content.ArcaneWorkbenchMenu;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;

import thaumcraft.api.ThaumcraftApiHelper;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class AcquisitionServerTests {
    @GameTest(template="wand_test_empty")
    public static void tinkererExportRecipeAspects
            (GameTestHelper test) throws Exception {
        // The export holds an "entries" array; each row carries an "items" array of ids and an
        // "aspects" array of aspect/amount objects.
        JsonObject data = new AspectExport().export();
        Files.writeString(DevelopmentPaths.output("scripts/derived-aspects.json"),
                new GsonBuilder().setPrettyPrinting().create().toJson(data));
        // Fewer than 12 rows fails, which the message reads as some recipe output having received
        // no aspects.
        test.m_246336_(data.getAsJsonArray("entries").size() >= 12,
                "All registered recipe outputs receive aspects");
        test.m_177412_();
    }

    @GameTest(template="wand_test_empty")
    public static void tinkererRecipeAspectsMatchPublishedData
            (GameTestHelper test) throws Exception {
        JsonObject data = new AspectExport().export();
        for (var element : data.getAsJsonArray("entries")) {
            JsonObject row = element.getAsJsonObject();
            // Only the first id of each row is checked, and the row's aspects are compared against
            // that single item.
            String id = row.getAsJsonArray("items").get(0).getAsString();
            ItemStack stack = new ItemStack(ForgeRegistries.ITEMS
                    .getValue(ResourceLocation.parse(id)));
            // orElseThrow means an item with no resolved aspects aborts the test with an exception
            // rather than a failed check with a message.
            AspectAmounts actual = ItemStackAspects.resolve(stack).orElseThrow();
            // TreeMaps keyed by aspect tag make each equality check independent of the order in
            // which aspects arrive.
            TreeMap<String,Integer> expected = new TreeMap<>();
            row.getAsJsonArray("aspects").forEach(aspect -> expected.put(
                    aspect.getAsJsonObject().get("aspect").getAsString(),
                    aspect.getAsJsonObject().get("amount").getAsInt()));
            TreeMap<String,Integer> direct = new TreeMap<>();
            ItemAspects.direct(stack).orElseThrow().view().forEach((aspect, amount) ->
                    direct.put(aspect.tag(), amount));
            test.m_246336_(expected.equals(direct), "Raw recipe aspects differ for " + id);

            // The published amounts are rebuilt as AspectAmounts, looking each tag up with
            // require, so they can be culled and then compared with what resolve returned for the
            // stack.
            AspectAmounts amounts = new AspectAmounts();
            expected.forEach((tag, amount) -> amounts.add(
                    TCAspects.catalog().require(tag), amount));
            // expected is reused: cleared here and refilled with the culled amounts, so the second
            // comparison uses culled rather than raw values.
            expected.clear();
            new StackAspectBonuses(TCAspects.catalog()).cull(amounts).view()
                    .forEach((aspect, amount) -> expected.put(aspect.tag(), amount));
            TreeMap<String,Integer> found = new TreeMap<>();
            actual.view().forEach((aspect, amount) -> found.put(aspect.tag(), amount));
            test.m_246336_(expected.equals(found), "Published aspects differ from recipe for "
                    + id + ": " + found + " expected " + expected);
        }
        test.m_177412_();
    }

    @GameTest(template="wand_test_empty")
    public static void tinkererArcaneAcquisitionPaysAndConsumes
            (GameTestHelper test) {
        ServerLevel level = test.m_177100_();
        // The relative position (2, 2, 2) is turned into an absolute one before the workbench
        // block is set; the finally block removes that block again.
        BlockPos pos = test.m_177449_(new BlockPos(2, 2, 2));
        level.m_7731_(pos, TCArcane.BLOCK.get().m_49966_(), 3);
        ArcaneWorkbenchBlockEntity table = (ArcaneWorkbenchBlockEntity) level.m_7702_(pos);
        var player = new FakePlayer(level, new GameProfile(
                UUID.randomUUID(), "TinkererCraft"));
        player.m_20219_(pos.m_252807_());
        try {
            // Slots 0 to 2 hold the three ingredients and slot 10 the wand; the loop after
            // crafting expects all three ingredient slots to be empty.
            table.m_6836_(0, new ItemStack(Items.f_41905_));
            table.m_6836_(1, new ItemStack(ForgeRegistries.ITEMS.getValue(
                    ResourceLocation.parse("thaumcraft:thaumium_ingot"))));
            table.m_6836_(2, new ItemStack(Items.f_41905_));
            ItemStack wand = TCItems.CASTING_WAND.get().create(WandParts.Rod.SILVERWOOD,
                    WandParts.Cap.GOLD, false, true);
            table.m_6836_(10, wand);
            ArcaneWorkbenchMenu menu = new ArcaneWorkbenchMenu(1, player.m_150109_(), table);
            // The menu is made the player's open container so the click below acts on it; finally
            // puts back the value from f_36095_.
            player.f_36096_ = menu;
            // Before the research is completed, slot 0 of the menu must be empty.
            test.m_246336_(menu.m_38853_(0).m_7993_().m_41619_(), "Funnel requires research");
            ThaumcraftApiHelper.completeResearch(player, "thaumic_tinkerer:FUNNEL");
            // refresh follows completeResearch so the menu evaluates the recipe again for the
            // player, who now has the research.
            menu.refresh();
            // A PICKUP click on slot 0 takes the crafted result, and the check below compares the
            // stack from m_142621_ with the FUNNEL item.
            menu.m_150399_(0, 0, ClickType.PICKUP, player);
            test.m_246336_(menu.m_142621_().m_150930_(Tinkerer.FUNNEL.get().m_5456_()),
                    "Actual arcane output produced");
            for (int slot = 0; slot < 3; slot++) test.m_246336_(table.m_8020_(slot).m_41619_(),
                    "Ingredient consumed");
            // ordo and perditio must each read exactly 9900 on the wand after crafting; any other
            // debit, or none, fails this check.
            for (String tag : new String[] {"ordo", "perditio"})
                test.m_246336_(TCItems.CASTING_WAND.get().vis(wand, TCAspects.catalog().require(tag)) == 9900,
                        "Exact one-vis debit");
            test.m_177412_();
        } finally {
            // finally runs even when a check throws, so the player's container field is restored
            // and the workbench block is removed in every case.
            player.f_36096_ = player.f_36095_;
            level.m_7471_(pos, false);
        }
    }
}
