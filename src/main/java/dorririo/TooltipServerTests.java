/*
 * Server game tests for Tinkerer microblock materials and machine tooltip data. The material list
 * must hold twenty distinct blocks, and when the microblock mod is loaded, each block must be
 * found in that mod's registry through reflection. Tablet and warp gate tooltips must follow
 * machine state, carry no inventory NBT, and keep valid lines when other serialized lines are
 * malformed.
 */
package dorririo;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

@PrefixGameTestTemplate(false)
@GameTestHolder("thaumcraft")
public final class TooltipServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererMicroblockMaterialsResolveFrozenRegistry(GameTestHelper test)
            throws Exception {
        List<Block> materials = MicroblockIntegration.materials();
        // Comparing the list size with the size of its HashSet proves that the twenty entries are
        // distinct blocks.
        test.m_246336_(materials.size() == 20
                        && new HashSet<>(materials).size() == 20,
                "All original material families resolve distinct registered blocks");
        test.m_246336_(materials.contains(Tinkerer.PILLAR.get()),
                "Last dark-quartz variant is not lost to legacy exclusive metadata bound");
        // The microblock classes are reached by reflection only when that mod is loaded, so the
        // test still runs without it.
        if (ModList.get().isLoaded("cb_microblock")) {
            Method key = Class.forName("codechicken.microblock.api.BlockMicroMaterial")
                    .getMethod("makeMaterialKey", BlockState.class);
            Method lookup = Class.forName("codechicken.microblock.util.MicroMaterialRegistry")
                    .getMethod("getMaterial", ResourceLocation.class);
            for (Block block : materials) {
                // Both methods are static, hence the null receivers. Each block's default state
                // becomes a material key that must map to a non-null material.
                test.m_246336_(lookup.invoke(null, key.invoke(null, block.m_49966_()))
                                != null,
                        "Actual microblock registry contains " + ForgeRegistries.BLOCKS.getKey(block));
            }
        }
        test.m_177412_();
    }

    /**
     * Assumes the line's contents are translatable; any other contents raise ClassCastException
     * and fail the test.
     */
    private static String key(Component line) {
        return ((TranslatableContents) line.m_214077_()).m_237508_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererServerTooltipReflectsStateWithoutInventoryData(
            GameTestHelper test) {
        ServerLevel world = test.m_177100_();
        BlockPos pos = test.m_177449_(new BlockPos(2, 1, 2));
        world.m_46597_(pos, Tinkerer.TABLET.get().m_49966_());
        TabletEntity tablet = (TabletEntity) world.m_7702_(pos);
        test.m_246336_(MachineTooltip.lines(tablet).size() == 1,
                "Empty tablet only shows tool status");
        ItemStack item = new ItemStack(Items.f_42398_);
        // The marker string is stored in the item's tag so that the snapshot can be searched for
        // it.
        item.m_41784_().m_128359_("PrivateTestData", "do-not-export");
        tablet.items.setStackInSlot(0, item);
        tablet.configure(false, true);
        CompoundTag snapshot = MachineTooltip.snapshot(tablet);
        List<Component> lines = MachineTooltip.read(snapshot);
        // After configuring with false and true, the second and third lines read back from the
        // snapshot must carry the right-click and redstone keys.
        test.m_246336_(lines.size() == 3
                        && key(lines.get(1)).equals("ttwaila.rightClick")
                        && key(lines.get(2)).equals("ttwaila.redstone"),
                "Snapshot carries current authoritative mode");
        // Searching the snapshot text for the marker checks that no item tag data was copied into
        // it.
        test.m_246336_(!snapshot.toString().contains("do-not-export"),
                "Tooltip does not serialize inventory NBT");
        world.m_46597_(pos, Tinkerer.WARP_GATE.get().m_49966_());
        WarpGateEntity gate = (WarpGateEntity) world.m_7702_(pos);
        // The gate's first tooltip line is expected to switch between the disallow and allow keys
        // as the lock flag changes.
        gate.locked(true);
        test.m_246336_(key(MachineTooltip.lines(gate).get(0)).equals("ttwaila.disallowIncoming"),
                "Locked gate accurately reports incoming travel disabled");
        gate.locked(false);
        test.m_246336_(key(MachineTooltip.lines(gate).get(0)).equals("ttwaila.allowIncoming"),
                "Unlocked gate allows incoming travel");
        // Three entries are added: plain text that is not JSON, an 8193-character string, and one
        // serialized component. Only the valid component is expected to survive reading.
        CompoundTag malformed = new CompoundTag();
        ListTag bad = new ListTag();
        bad.add(StringTag.m_129297_("not-json"));
        bad.add(StringTag.m_129297_("x".repeat(8193)));
        bad.add(StringTag.m_129297_(Component.Serializer
                .m_130703_(Component.m_237113_("valid"))));
        malformed.m_128365_("Lines", bad);
        test.m_246336_(MachineTooltip.read(malformed).size() == 1,
                "Malformed or excessive entries do not break valid status lines");
        // Removes the gate block before the test ends.
        world.m_7471_(pos, false);
        test.m_177412_();
    }
}
