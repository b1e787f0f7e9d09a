/*
 * Runs server GameTests on a shared empty template. Each test builds its own blocks, players,
 * items or config state, acts through game hooks or mod entry points, and asserts the result. The
 * tests cover elemental fire faces, Curios-equipped nitor and protoclay, bedrock clicks with the
 * awakened pick, placing fire items, clearing a bedrock area in the mining dimension, and ichor
 * armor vis discounts. Each test calls the success hook only after all its assertions pass. Tests
 * that change shared state restore it in `finally` and discard their fake player.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.content.TCAttributes;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public class Report0922ServerTests {

    @GameTest(template = "wand_test_empty")
    public static void tinkererReport0922FireFacesFollowSupportAndNeighbors(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        BlockPos position = helper.m_177449_(new BlockPos(3, 3, 3));
        // The five side flags the fire can set. The assertions below treat `f_53409_` as the north
        // face, `f_53411_` as the south face and `f_53413_` as the top face, because those track
        // fuel placed north of and above the fire.
        List<BooleanProperty> faces = List.of(FireBlock.f_53409_, FireBlock.f_53411_, FireBlock.f_53410_,
                FireBlock.f_53412_, FireBlock.f_53413_);

        for (var entry : Tinkerer.FIRES.entrySet()) {
            // Clear all six neighbours on each pass, so fuel left by the previous fire type cannot
            // affect this one.
            for (Direction direction : Direction.values()) level.m_46597_(position.m_121945_(direction), Blocks.f_50016_.m_49966_());
            level.m_46597_(position.m_7495_(), Blocks.f_50069_.m_49966_());
            // Age 7 is set here so that a later check can show that face recomputation on
            // neighbour changes keeps the age.
            level.m_46597_(position, entry.getValue().get().m_49966_()
                    .m_61124_(ImbuedFireBlock.AGE, 7));
            BlockState state = level.m_8055_(position);
            // With a solid floor below, the fire must draw as floor fire, so none of the side
            // flags may be set.
            helper.m_246336_(faces.stream().noneMatch(state::m_61143_),
                    "Supported fire uses full floor model: " + entry.getKey());

            // Take away the floor and add fuel north and above. The state is read again because
            // these neighbour updates recompute the faces.
            level.m_46597_(position.m_7495_(), Blocks.f_50016_.m_49966_());
            level.m_46597_(position.m_122012_(), Blocks.f_50705_.m_49966_());
            level.m_46597_(position.m_7494_(), Blocks.f_50705_.m_49966_());
            state = level.m_8055_(position);
            helper.m_246336_(state.m_61143_(FireBlock.f_53409_) && state.m_61143_(FireBlock.f_53413_),
                    "Wall and ceiling flames attach to fuel");
            // The south side has no fuel, so its flag must stay false.
            helper.m_246336_(!state.m_61143_(FireBlock.f_53411_)
                    && state.m_61143_(ImbuedFireBlock.AGE) == 7,
                    "Empty side stays clear and visual updates preserve age");

            // Removing the north fuel must clear the north face through the neighbour update
            // alone.
            level.m_46597_(position.m_122012_(), Blocks.f_50016_.m_49966_());
            helper.m_246336_(!level.m_8055_(position).m_61143_(FireBlock.f_53409_),
                    "Removing fuel removes attached face");
        }
        helper.m_177412_();
    }

    private static FakePlayer player(GameTestHelper helper) {
        // Each call makes a new fake player with a random UUID, placed at the centre of relative
        // block (2,2,2). Callers discard it when they finish.
        FakePlayer player = new FakePlayer(helper.m_177100_(), new GameProfile(UUID.randomUUID(), "TTPlayer"));
        player.m_20219_(helper.m_177449_(new BlockPos(2, 2, 2)).m_252807_());
        return player;
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererReport0922UniversalCuriosRemainFunctional(GameTestHelper helper) {
        FakePlayer player = player(helper);
        ICuriosItemHandler handler = CuriosApi.getCuriosInventory(player).resolve().orElseThrow();
        // The reset fills in the default slot handlers, which the necklace lookup on the next line
        // depends on.
        handler.reset();
        IDynamicStackHandler necklace = handler.getStacksHandler("necklace").orElseThrow().getStacks();

        ItemStack nitor = new ItemStack(Tinkerer.BRIGHT_NITOR.get());
        ItemStack clay = new ItemStack(Tinkerer.PROTOCLAY.get());
        // The `curios:curio` tag marks items that any Curios slot accepts.
        TagKey<Item> tag = ItemTags.create(ResourceLocation.parse("curios:curio"));
        helper.m_246336_(nitor.m_204117_(tag) && clay.m_204117_(tag), "Both items accept universal Curios slots");
        necklace.setStackInSlot(0, nitor);
        // The context points at necklace slot 0, not cosmetic and visible, which matches where the
        // nitor was just stored.
        SlotContext context = new SlotContext("necklace", player, 0, false, true);
        BlockPos light = player.m_20183_().m_7494_();
        // The cell above the player's block is cleared first, so only the single curio tick below
        // can place nitor gas there.
        helper.m_177100_().m_46597_(light, Blocks.f_50016_.m_49966_());
        CuriosApi.getCurio(nitor).resolve().orElseThrow().curioTick(context);
        helper.m_246336_(helper.m_177100_().m_8055_(light).m_60713_(Tinkerer.NITOR_GAS.get()),
                "Equipped nitor illuminates while absent from main inventory");

        necklace.setStackInSlot(0, clay);
        // Pick in hand and shovel in inventory slot 1. Given a dirt state, `select` must return
        // true and swap the shovel into the main hand.
        player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tinkerer.AWAKENED_PICK.get()));
        player.m_150109_().m_6836_(1, new ItemStack(Tinkerer.AWAKENED_SHOVEL.get()));
        helper.m_246336_(ProtoclayItem.select(player, Blocks.f_50493_.m_49966_())
                && player.m_21205_().m_150930_(Tinkerer.AWAKENED_SHOVEL.get()),
                "Equipped protoclay switches to the specialized tool");
        // The displaced pick must land back in the inventory exactly once, not be lost and not be
        // duplicated.
        helper.m_246336_(player.m_150109_().m_18947_(Tinkerer.AWAKENED_PICK.get()) == 1,
                "Previous tool preserved exactly once");
        // Removes the gas block so it does not outlast the test.
        helper.m_177100_().m_7471_(light, false);
        player.m_146870_();
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererReport0922BedrockClickPriority(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_();
        FakePlayer player = player(helper);
        // Minimum build height in the player's column, so the bedrock sits where the mod's bedrock
        // handling applies.
        BlockPos floor = new BlockPos(player.m_146903_(), level.m_141937_(), player.m_146907_());
        BlockState original = level.m_8055_(floor);
        // The original block and config flag are captured before anything changes, and the
        // `finally` block restores them even if an assertion throws.
        boolean enabled = TinkererConfig.BEDROCK_ENABLED.get();
        try {
            TinkererConfig.BEDROCK_ENABLED.set(true);
            player.m_21008_(InteractionHand.MAIN_HAND, new ItemStack(Tinkerer.AWAKENED_PICK.get()));
            player.m_20219_(floor.m_7494_().m_252807_());
            level.m_46597_(floor, Blocks.f_50752_.m_49966_());
            BlockHitResult hit = new BlockHitResult(floor.m_252807_(), Direction.UP, floor, false);
            UseOnContext context = new UseOnContext(player, InteractionHand.MAIN_HAND, hit);

            player.m_20260_(false);
            // A plain use on bedrock must neither break it nor turn it into a portal.
            Tinkerer.AWAKENED_PICK.get().m_6225_(context);
            helper.m_246336_(level.m_8055_(floor).m_60713_(Blocks.f_50752_),
                    "Ordinary right click leaves bedrock unchanged");

            // The mode is read before the sneaking use, so the check after it can show that the
            // mode changed.
            int mode = AwakenedModes.mode(player.m_21205_());
            player.m_20260_(true);
            Tinkerer.AWAKENED_PICK.get().m_6225_(context);
            helper.m_246336_(level.m_8055_(floor).m_60713_(Blocks.f_50752_)
                            && AwakenedModes.mode(player.m_21205_()) != mode,
                    "Sneak right-click only changes mining mode");
            player.m_20260_(false);

            for (boolean creative : new boolean[]{false, true}) {
                // The first pass runs with instant build off (survival), the second with it on
                // (creative).
                player.m_150110_().f_35937_ = creative;
                // Bedrock is placed again each pass, because the previous pass turned it into a
                // portal.
                level.m_46597_(floor, Blocks.f_50752_.m_49966_());
                PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(
                        player, floor, Direction.UP, PlayerInteractEvent.LeftClickBlock.Action.START);
                BedrockTravel.click(event);
                // A cancelled event stops normal mining. The portal block must already be in place
                // by then.
                helper.m_246336_(event.isCanceled()
                                && level.m_8055_(floor).m_60713_(Tinkerer.BEDROCK_PORTAL.get()),
                        "Left click creates a portal before normal mining in survival and creative");
            }
            helper.m_177412_();
        } finally {
            TinkererConfig.BEDROCK_ENABLED.set(enabled);
            level.m_46597_(floor, original);
            player.m_146870_();
        }
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererReport0922FireItemsPlaceTheirOwnElement(GameTestHelper helper) {
        FakePlayer player = player(helper);
        // Stone at relative (2,1,2) gives each fire item a solid surface to place onto.
        BlockPos floor = helper.m_177449_(new BlockPos(2, 1, 2));
        helper.m_177100_().m_46597_(floor, Blocks.f_50069_.m_49966_());
        for (var entry : Tinkerer.FIRES.entrySet()) {
            BlockPos at = floor.m_7494_();
            // The target cell is cleared each pass, so placement is never blocked by the previous
            // fire.
            helper.m_177100_().m_7471_(at, false);
            ItemStack stack = new ItemStack(entry.getValue().get());
            player.m_21008_(InteractionHand.MAIN_HAND, stack);
            stack.m_41661_(new UseOnContext(player, InteractionHand.MAIN_HAND,
                    new BlockHitResult(floor.m_252807_().m_82520_(0.0, 0.5, 0.0), Direction.UP, floor, false)));
            // The placed block must be the same fire block the item came from.
            helper.m_246336_(helper.m_177100_().m_8055_(at).m_60713_(entry.getValue().get()),
                    "BlockItem placement preserves elemental fire: " + entry.getKey());
        }
        player.m_146870_();
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererReport0922BedrockAreaProtectsShellAndNeverDropsSilkBedrock(GameTestHelper helper) {
        ServerLevel level = helper.m_177100_().m_7654_().m_129880_(BedrockTravel.DIMENSION);
        helper.m_246336_(level != null, "Mining dimension loaded");
        BlockPos pos = new BlockPos(helper.m_177449_(new BlockPos(2, 2, 2)).m_123341_(), 100,
                helper.m_177449_(new BlockPos(2, 2, 2)).m_123343_());
        // Loads the chunk at the test column in the mining dimension before any blocks are set
        // there.
        level.m_46745_(pos);
        FakePlayer player = new FakePlayer(level, new GameProfile(UUID.randomUUID(), "TTBedrock"));
        player.m_143403_(GameType.SURVIVAL);
        player.m_20219_(pos.m_7494_().m_252807_());
        ItemStack tool = new ItemStack(Tinkerer.AWAKENED_PICK.get());
        // Silk touch, with `ToolMode` 1 set in the item's tag, selects the pick's area mode for
        // `AwakenedArea.select`.
        tool.m_41663_(Enchantments.f_44985_, 1);
        tool.m_41784_().m_128405_("ToolMode", 1);
        player.m_21008_(InteractionHand.MAIN_HAND, tool);
        // Each touched position's prior state goes into this map. Flag 2 on every write only
        // notifies clients, so placing bedrock triggers no neighbour reactions.
        LinkedHashMap<BlockPos, BlockState> saved = new LinkedHashMap<>();
        try {
            // Every cell of the radius-1 area around `pos` facing up is filled with bedrock before
            // the click.
            for (BlockPos at : AwakenedArea.select("pick", 1, pos, Direction.UP)) {
                saved.put(at, level.m_8055_(at));
                level.m_7731_(at, Blocks.f_50752_.m_49966_(), 2);
            }
            saved.put(pos, level.m_8055_(pos));
            level.m_7731_(pos, Blocks.f_50752_.m_49966_(), 2);
            PlayerInteractEvent.LeftClickBlock event = new PlayerInteractEvent.LeftClickBlock(player, pos, Direction.UP);
            BedrockTravel.click(event);
            // One left click must clear both the centre and every selected cell.
            helper.m_246336_(level.m_46859_(pos) && AwakenedArea.select("pick", 1, pos, Direction.UP)
                            .stream().allMatch(level::m_46859_),
                    "Left click instantly removes the entire bedrock area");
            // Any item entity within 5 blocks that holds bedrock would show that silk touch
            // dropped it.
            helper.m_246336_(level.m_45976_(ItemEntity.class, new AABB(pos).m_82400_(5.0))
                            .stream().noneMatch(entity -> entity.m_32055_().m_150930_(Blocks.f_50752_.m_5456_())),
                    "Silk touch never yields bedrock");
            // The two lowest and two highest layers form the shell. `breakBedrock` must refuse
            // each one and leave the bedrock in place.
            for (int y : new int[]{0, 1, 254, 255}) {
                BlockPos shell = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
                saved.put(shell, level.m_8055_(shell));
                level.m_7731_(shell, Blocks.f_50752_.m_49966_(), 2);
                helper.m_246336_(!BedrockTravel.breakBedrock(player, shell)
                                && level.m_8055_(shell).m_60713_(Blocks.f_50752_),
                        "Area helper protects shell Y=" + y);
            }
        } finally {
            // States are written back in insertion order with flag 2, so no neighbour updates fire
            // while restoring.
            saved.forEach((at, state) -> level.m_7731_(at, state, 2));
            player.m_146870_();
        }
        helper.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererReport0922OriginalAuthorArmorDiscounts(GameTestHelper helper) {
        FakePlayer player = player(helper);
        for (IchorArmorItem item : List.of(
                Tinkerer.ICHOR_HELM.get(), Tinkerer.ICHOR_CHEST.get(),
                Tinkerer.ICHOR_LEGS.get(), Tinkerer.ICHOR_BOOTS.get(),
                Tinkerer.AWAKENED_HELM.get(), Tinkerer.AWAKENED_CHEST.get(),
                Tinkerer.AWAKENED_LEGS.get(), Tinkerer.AWAKENED_BOOTS.get())) {
            ItemStack stack = new ItemStack(item);
            ArrayList<Component> lines = new ArrayList<>();
            item.m_7373_(stack, helper.m_177100_(), lines, TooltipFlag.Default.f_256752_);
            // The tooltip must not add its own vis-discount line with the key
            // `dorririo.vis_discount`.
            helper.m_246336_(lines.stream().noneMatch(line -> line.m_214077_() instanceof TranslatableContents text
                    && text.m_237508_().equals("dorririo.vis_discount")), "No duplicate manual vis tooltip");
            // Sums every VIS_COST modifier the stack grants in its own equipment slot.
            double value = stack.m_41638_(item.m_40402_())
                    .get(TCAttributes.VIS_COST.get())
                    .stream().mapToDouble(AttributeModifier::m_22218_).sum();
            // The summed modifier must be the negative of the percent discount divided by 100. For
            // example, a discount of 4 must give a sum of -0.04, within 1e-5.
            helper.m_246336_(Math.abs(value + item.getVisDiscount(stack, player, null) / 100.0) < 1.0E-5,
                    "Real synchronized attribute agrees with the discount API");
            // The awakened check comes first, so awakened boots expect 7. Other boots expect 3,
            // and every other ichor piece expects 4.
            helper.m_246336_(item.getVisDiscount(stack, player, null) == (item instanceof AwakenedArmorItem ? 7
                            : item.m_266204_() == ArmorItem.Type.BOOTS ? 3 : 4),
                    "Normal discounts stay 3/4; all awakened pieces provide 7 percent");
        }
        player.m_146870_();
        helper.m_177412_();
    }
}
