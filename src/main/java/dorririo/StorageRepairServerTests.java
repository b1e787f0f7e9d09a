/*
 * Server game tests that run two optional integrations against the real third-party mods. They
 * reach those mods only through reflection and class-name lookups, so this class loads even when
 * the mods are absent. When a test's mod is missing, it returns right after a single helper call.
 * The EnderStorage test places a real ender chest, gives it a player-owned frequency, binds a
 * focus to it through EnderStorageBridge, and checks that frequency, owner and stored items reach
 * the focus. The Tinkers test builds an iron pickaxe, toggles TinkererConfig.REPAIR_TINKERS to
 * check TinkersRestoration's gating, and checks that repair changes a copy. Each test undoes its
 * world or config changes in a finally block.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Method;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Tests register under the thaumcraft namespace, and PrefixGameTestTemplate(false) makes the
 * template name "wand_test_empty" be used as written, without a class-name prefix.
 */
@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class StorageRepairServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererOptionalEnderStorageBindingAndInventory(GameTestHelper test) throws Exception {
        // When EnderStorageBridge reports the mod unavailable, the body is skipped, so nothing
        // below looks up codechicken classes that may not be on the classpath.
        if (!EnderStorageBridge.available()) {
            test.m_177412_();
            return;
        }
        ServerLevel world = test.m_177100_();
        // The helper maps the local offset (2, 1, 2) to the world position where the chest is
        // placed and later removed.
        BlockPos pos = test.m_177449_(new BlockPos(2, 1, 2));
        Block block = ForgeRegistries.BLOCKS.getValue(ResourceLocation.parse("enderstorage:ender_chest"));
        // The check rejects both a missing entry and the Blocks constant it compares against, so
        // m_49966_ below is called on a real registered block.
        test.m_246336_(block != null && block != Blocks.f_50016_,
                "Actual EnderStorage chest registered");
        world.m_46597_(pos, block.m_49966_());
        BlockEntity chest = world.m_7702_(pos);
        // A fake player with a random UUID serves as both the frequency owner and the one who
        // opens the chest, so its identity is built into the frequency.
        FakePlayer player = new FakePlayer(world, new GameProfile(UUID.randomUUID(), "TTStorage"));
        player.m_20219_(pos.m_252807_());
        ItemStack focus = new ItemStack(Tinkerer.ENDER_CHEST_FOCUS.get());
        Class<?> frequencyType = Class.forName("codechicken.enderstorage.api.Frequency");
        try {
            // The chest's Frequency object is fetched reflectively and overwritten in place with
            // red/blue/green, owned by the fake player, so the chest and focus use a frequency
            // specific to this run.
            Object frequency = chest.getClass().getMethod("getFrequency").invoke(chest);
            Object isolated = frequencyType.getMethod("fromString", String.class, String.class, String.class,
                            UUID.class, Component.class)
                    .invoke(null, "red", "blue", "green", player.m_20148_(), player.m_7755_());
            frequencyType.getMethod("set", frequencyType).invoke(frequency, isolated);
            test.m_246336_(EnderStorageBridge.bind(focus, chest, player) && EnderChestFocus.bound(focus),
                    "Focus binds a real optional chest");
            // readFromStack recovers the frequency that bind wrote onto the focus. Comparing the
            // writeToNBT output of both on fresh tags checks the colours and owner together.
            Object stored = frequencyType.getMethod("readFromStack", ItemStack.class).invoke(null, focus);
            Method serialize = frequencyType.getMethod("writeToNBT", CompoundTag.class);
            test.m_246336_(serialize.invoke(frequency, new CompoundTag())
                            .equals(serialize.invoke(stored, new CompoundTag())),
                    "Frequency and ownership survive focus binding");
            // getStorage returns the chest's backing inventory. Slot 0 receives a stack of 7 so
            // the menu read and the shrink below can be counted.
            Container inventory = (Container) chest.getClass().getMethod("getStorage").invoke(chest);
            inventory.m_6836_(0, new ItemStack(Items.f_42415_, 7));
            test.m_246336_(EnderStorageBridge.open(focus, player),
                    "Actual optional inventory opens through public API");
            // After open, slot 0 of the player's open menu must show the same item with count 7
            // that was put into the chest.
            test.m_246336_(player.f_36096_.m_38853_(0).m_7993_().m_150930_(Items.f_42415_)
                            && player.f_36096_.m_38853_(0).m_7993_().m_41613_() == 7,
                    "Opened inventory shares the chest's stored items");
            // Taking 2 through the menu slot must leave 7 - 2 = 5 in the chest inventory, which
            // holds only if the menu and chest share one storage.
            player.f_36096_.m_38853_(0).m_6201_(2);
            test.m_246336_(inventory.m_8020_(0).m_41613_() == 5,
                    "Focus and block use one storage, without duplication");
            // The inventory is emptied before finishing so the items do not remain on this
            // frequency.
            inventory.m_6211_();
            test.m_177412_();
        } finally {
            // The finally block runs even when an assertion throws, so the fake player is removed
            // and the chest position cleared in every case.
            player.m_6915_();
            world.m_7471_(pos, false);
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererOptionalTinkersRepairPreservesToolData(GameTestHelper test) throws Exception {
        // Skips when tconstruct is not loaded; every Tinkers type below is looked up by name so
        // the class still links without it.
        if (!ModList.get().isLoaded("tconstruct")) {
            test.m_177412_();
            return;
        }
        Item item = ForgeRegistries.ITEMS.getValue(ResourceLocation.parse("tconstruct:pickaxe"));
        Class<?> toolType = Class.forName("slimeknights.tconstruct.library.tools.nbt.ToolStack");
        Class<?> materialType = Class.forName("slimeknights.tconstruct.library.tools.nbt.MaterialNBT");
        ListTag materials = new ListTag();
        // Three identical material ids form the material list. readFromNBT turns it into
        // MaterialNBT, and createTool joins that with the pickaxe item's tool definition.
        for (int i = 0; i < 3; i++) materials.add(StringTag.m_129297_("tconstruct:iron"));
        Object materialData = materialType.getMethod("readFromNBT", Tag.class).invoke(null, materials);
        Object definition = item.getClass().getMethod("getToolDefinition").invoke(item);
        Object tool = toolType.getMethod("createTool", Item.class,
                        Class.forName("slimeknights.tconstruct.library.tools.definition.ToolDefinition"), materialType)
                .invoke(null, item, definition, materialData);
        // Damage 53 is set before createStack so the original stack carries it; repairing by 8
        // should then give 53 - 8 = 45.
        toolType.getMethod("setDamage", int.class).invoke(tool, 53);
        ItemStack original = (ItemStack) toolType.getMethod("createStack").invoke(tool);
        original.m_41714_(Component.m_237113_("Tinkers repair sample"));
        // The current config value is saved and restored in finally, so the shared setting is left
        // as found even when an assertion fails.
        boolean previous = TinkererConfig.REPAIR_TINKERS.get();
        try {
            TinkererConfig.REPAIR_TINKERS.set(false);
            // With the option forced off, accepts must reject even a real tool; switching it on
            // must make the same stack accepted.
            test.m_246336_(!TinkersRestoration.accepts(original),
                    "Optional repairing remains disabled by default");
            TinkererConfig.REPAIR_TINKERS.set(true);
            test.m_246336_(TinkersRestoration.accepts(original),
                    "Configured adapter accepts actual modifiable tools");
            ItemStack repaired = TinkersRestoration.repairedCopy(original, 8);
            // repairedCopy must leave the original at 53 and return a separate stack at 45.
            test.m_246336_(original.m_41773_() == 53 && repaired.m_41773_() == 45,
                    "Public tool API repairs a copy by the paid amount");
            // The copy must keep the original's custom name and the same tic_materials tag,
            // showing that repair kept the tool's data.
            test.m_246336_(repaired.m_41786_().equals(original.m_41786_())
                            && repaired.m_41783_().m_128423_("tic_materials")
                            .equals(original.m_41783_().m_128423_("tic_materials")),
                    "Materials and custom name survive repair");
            test.m_177412_();
        } finally {
            TinkererConfig.REPAIR_TINKERS.set(previous);
        }
    }

    private StorageRepairServerTests() {
    }
}
