/*
 * Game tests of the crop and KAMI research prerequisites and of ichor pouch focus selection. The
 * first starts from the server's research definitions with the bundled addon rows swapped in and
 * adds a blank TT_CATEGORY entry. It then sets the FIRE and mirror settings to true, false and
 * true in turn; for each, it materializes and decodes the catalog and checks the crop
 * prerequisites, research eligibility, the KAMI hidden parents and the disabled list, restoring
 * both settings in finally. The second fills an ichor pouch so only slot 116 holds a focus, wears
 * or carries it, and moves that focus onto a wand and back.
 */
package dorririo;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.mojang.authlib.GameProfile;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.aspect.TCAspects;
import tc4revival.config.TCConfig;
import tc4revival.content.FocusSelection;
import tc4revival.content.TCItems;
import tc4revival.content.WandFocusItem;
import tc4revival.research.PlayerKnowledge;
import tc4revival.research.ResearchDefinitions;
import tc4revival.research.ResearchRules;

import thaumcraft.api.research.ResearchPrerequisites;
import thaumcraft.api.wands.WandCap;
import thaumcraft.api.wands.WandRod;

import top.theillusivec4.curios.api.CuriosApi;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class AddonApiServerTests {
    /**
     * Adds the addon namespace; key("ICHOR") gives "thaumic_tinkerer:ICHOR".
     */
    private static String key(String key) { return "thaumic_tinkerer:" + key; }

    /**
     * Returns the server's research JSON with each row replaced by the bundled main.json row of
     * the same key. Rows with no bundled match stay as they are, and bundled rows missing from the
     * server JSON are not added.
     */
    private static JsonObject raw() throws Exception {
        // deepCopy keeps the edits made here and in the test from reaching the server's own
        // definitions.
        var json = ResearchDefinitions.server().json().deepCopy();
        try (var reader = new InputStreamReader(
                AddonApiServerTests.class.getResourceAsStream(
                        "/data/thaumic_tinkerer/research_catalog/main.json"),
                StandardCharsets.UTF_8)) {
            var original = JsonParser.parseReader(reader).getAsJsonObject();
            // Bundled rows are indexed by key; if a key repeats, the last row read wins.
            var rows = new HashMap<String, JsonObject>();
            for (var c : original.getAsJsonArray("categories"))
                for (var row : c.getAsJsonObject().getAsJsonArray("research"))
                    rows.put(row.getAsJsonObject().get("key").getAsString(),
                            row.getAsJsonObject());
            for (var c : json.getAsJsonArray("categories")) {
                var entries = c.getAsJsonObject().getAsJsonArray("research");
                for (int i = 0; i < entries.size(); i++) {
                    var replacement = rows.get(entries.get(i).getAsJsonObject()
                            .get("key").getAsString());
                    // Each replacement is deep-copied so the returned tree owns its rows.
                    if (replacement != null) entries.set(i, replacement.deepCopy());
                }
            }
        }
        return json;
    }

    @GameTest(template="wand_test_empty")
    public static void tinkererApiConditionalAndDynamicResearch
            (GameTestHelper test) throws Exception {
        // Both settings are saved first because the loop changes them; finally restores them even
        // when a check throws.
        boolean fire = TinkererConfig.FIRE.get();
        boolean mirrors = TCConfig.SERVER.allowMirrors.get();
        try {
            JsonObject raw = raw();
            JsonArray target = null;
            JsonObject clone = null;
            // Only the first TT_CATEGORY is used; if none exists, target and clone stay null and
            // the lines below throw a NullPointerException.
            for (var c : raw.getAsJsonArray("categories")) {
                if (c.getAsJsonObject().get("key").getAsString().equals("TT_CATEGORY")) {
                    target = c.getAsJsonObject().getAsJsonArray("research");
                    clone = target.get(0).getAsJsonObject().deepCopy();
                    break;
                }
            }
            // The clone becomes API_ADDED, an entry with no parents and no pages, and a matching
            // empty pages record is added. This gives a research entry outside the bundled data,
            // which the ICHOR check expects among its hidden parents.
            clone.addProperty("key", key("API_ADDED"));
            clone.addProperty("pageCount", 0);
            clone.add("parents", new JsonArray());
            clone.add("parentsHidden", new JsonArray());
            target.add(clone);
            JsonObject pages = new JsonObject();
            pages.addProperty("key", key("API_ADDED"));
            pages.add("pages", new JsonArray());
            raw.getAsJsonArray("pages").add(pages);
            // The order true, false, true checks that enabling again after disabling gives the
            // first result once more.
            for (boolean enabled : new boolean[] {true, false, true}) {
                TinkererConfig.FIRE.set(enabled);
                TCConfig.SERVER.allowMirrors.set(enabled);
                JsonObject resolved = ResearchPrerequisites.materialize(raw);
                // The materialized JSON is turned into text and parsed again, so decode reads what
                // a text round trip preserves, not the in-memory tree.
                var snapshot = ResearchDefinitions.decode(
                        JsonParser.parseString(resolved.toString()).getAsJsonObject());
                var crop = snapshot.catalog().require(key("INFUSED_POTIONS"));
                // With FIRE on, INFUSED_POTIONS must have exactly six visible parents, and none
                // when off; INFUSION must stay hidden either way.
                test.m_246336_(crop.parents().size() == (enabled ? 6 : 0)
                        && crop.hiddenParents().contains("INFUSION"),
                        "Fire configuration removes only the six fire prerequisites");
                // A knowledge holding only INFUSION must be eligible for INFUSED_POTIONS exactly
                // when the fire prerequisites are gone, hence the comparison with != enabled.
                var knowledge = new PlayerKnowledge(TCAspects.catalog());
                knowledge.rememberResearch("INFUSION");
                test.m_246336_(new ResearchRules(snapshot.catalog())
                        .prerequisites(knowledge, key("INFUSED_POTIONS")) != enabled,
                        "Authoritative research eligibility follows materialized prerequisites");
                var ichor = snapshot.catalog().require(key("ICHOR"));
                test.m_246336_(ichor.hiddenParents().contains(key("API_ADDED")),
                        "New datapack research is included dynamically");
                // MIRROR and FIRE_IGNIS must be hidden ICHOR parents only while their setting is
                // on.
                test.m_246336_(ichor.hiddenParents().contains("MIRROR") == enabled
                        && ichor.hiddenParents().contains(key("FIRE_IGNIS")) == enabled,
                        "Disabled base/addon research is omitted from KAMI gate");
                // ICHORIUM must not be hidden under ICHOR, while ICHORIUM still keeps ICHOR_CLOTH
                // as a hidden parent.
                test.m_246336_(!ichor.hiddenParents().contains(key("ICHORIUM"))
                        && snapshot.catalog().require(key("ICHORIUM")).hiddenParents()
                                .contains(key("ICHOR_CLOTH")),
                        "KAMI keeps its own progression without cycles");
                // FIRE_IGNIS must be in disabledResearch exactly when FIRE is off.
                test.m_246336_(resolved.getAsJsonArray("disabledResearch").contains(
                        new JsonPrimitive(key("FIRE_IGNIS"))) != enabled,
                        "Synchronized definition includes authoritative disabled state");
            }
            test.m_177412_();
        } finally {
            TinkererConfig.FIRE.set(fire);
            TCConfig.SERVER.allowMirrors.set(mirrors);
        }
    }

    @GameTest(template="wand_test_empty")
    public static void tinkererApiPouchFocusInventoryAndCurios
            (GameTestHelper test) {
        // The first pass puts the pouch in inventory slot 9 and the second in the first Curios
        // belt slot, each with a new fake player.
        for (boolean worn : new boolean[] {false, true}) {
            var player = new FakePlayer(test.m_177100_(),
                    new GameProfile(UUID.randomUUID(), "TTFocus"));
            ItemStack pouch = new ItemStack(Tinkerer.ICHOR_POUCH.get());
            var contents = IchorPouchItem.contents(pouch);
            // Slots 0 to 115 get stacks of 64 and slot 116 the named focus, so slot 116 is both
            // the only focus and, once emptied, the only free slot. The custom name makes any lost
            // NBT show up in the equality checks.
            for (int i = 0; i < 116; i++) contents.set(i, new ItemStack(Items.f_42415_, 64));
            ItemStack incoming = new ItemStack(Tinkerer.FLIGHT_FOCUS.get());
            incoming.m_41714_(Component.m_237113_("Preserved focus"));
            contents.set(116, incoming);
            IchorPouchItem.save(pouch, contents);
            if (worn) {
                var curios = CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
                curios.reset();
                curios.getStacksHandler("belt").orElseThrow().getStacks().setStackInSlot(0, pouch);
            } else player.m_150109_().m_6836_(9, pouch);
            ItemStack wand = TCItems.CASTING_WAND.get().create(
                    WandRod.get(key("ichorcloth")), WandCap.get(key("ichor")), false, true);
            player.m_21008_(InteractionHand.MAIN_HAND, wand);
            // foci() is a sorted map here; firstKey picks the single focus expected.
            var available = FocusSelection.available(player);
            test.m_246336_(available.foci().size() == 1,
                    "Selector discovers last slot of inventory/Curios pouch");
            FocusSelection.change(player, InteractionHand.MAIN_HAND, available.foci().firstKey());
            // After selection the wand's attached focus must equal the original, name included,
            // and slot 116 must be empty.
            test.m_246336_(ItemStack.m_150942_(WandFocusItem.attached(wand), incoming)
                    && IchorPouchItem.contents(pouch).get(116).m_41619_(),
                    "Selection transfers focus with NBT");
            // "REMOVE" detaches the focus, which must land back in slot 116, the pouch's only free
            // slot.
            FocusSelection.change(player, InteractionHand.MAIN_HAND, "REMOVE");
            test.m_246336_(WandFocusItem.attached(wand).m_41619_()
                    && ItemStack.m_150942_(IchorPouchItem.contents(pouch).get(116), incoming),
                    "Removal returns to last free pouch slot");
            // All 116 filled slots must still hold 64 items after the round trip.
            for (int i = 0; i < 116; i++) test.m_246336_(
                    IchorPouchItem.contents(pouch).get(i).m_41613_() == 64,
                    "Ordinary pouch contents are never overwritten");
            test.m_246336_(FocusSelection.available(player).foci().size() == 1,
                    "Exactly one focus remains after roundtrip");
        }
        test.m_177412_();
    }
}
