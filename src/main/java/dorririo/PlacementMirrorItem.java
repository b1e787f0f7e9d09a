/*
 * Implements a mirror item that stores one block state and places copies of it over an area,
 * charging one matching item per block. Sneak-use on a block binds the template, sneak-use in air
 * cycles the stored size, and plain use on a block runs place on the server. place takes its
 * positions from targets, which feeds size into PlacementArea. It pays through available and
 * consume, which both draw on the list built by supplies.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.phys.BlockHitResult;

import tc4revival.content.TCSounds;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

/** Switches between 3 x 3 and 11 x 11 areas and places remote copies of its bound block. */
public final class PlacementMirrorItem extends Item {
    public PlacementMirrorItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    /**
     * Reads the stored size, 3 when the stack has no tag, and forces it odd within 3..11, so a
     * stored 8 reads as 9 and 12 reads as 11.
     */
    public static int size(ItemStack mirror) {
        return Math.max(3, Math.min(11, (mirror.m_41782_() ? mirror.m_41783_().m_128451_("Size") : 3) | 1));
    }

    /**
     * Without a tag the result is the default state of Blocks.f_50016_; callers test the result
     * with m_60795_ to decide whether anything is bound.
     */
    public static BlockState template(ItemStack mirror) {
        return mirror.m_41782_()
                ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), mirror.m_41783_().m_128469_("Template"))
                : Blocks.f_50016_.m_49966_();
    }

    /**
     * Applies the same rejections as place, so only a state that place could later accept is
     * stored; true lets the use handler report CONSUME.
     */
    static boolean bind(ItemStack mirror, Level level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_() || state.m_155947_() || !(state.m_60734_().m_5456_() instanceof BlockItem)
                || !state.m_60838_(level, pos)) return false;
        mirror.m_41784_().m_128365_("Template", NbtUtils.m_129202_(state));
        return true;
    }

    /**
     * The area starts on the clicked block if it passes m_247087_, otherwise on the neighbour
     * across the hit face. Positions are then kept only if they pass the level's checks and
     * m_247087_, so the preview outline and place use the same list.
     */
    public static List<BlockPos> targets(ItemStack mirror, Player player, BlockHitResult hit) {
        BlockPos origin = player.m_9236_().m_8055_(hit.m_82425_()).m_247087_()
                ? hit.m_82425_() : hit.m_82425_().m_121945_(hit.m_82434_());
        return PlacementArea.positions(origin, hit.m_82434_(), player.m_6350_(),
                player.m_146909_(), size(mirror)).stream()
                .filter(pos -> player.m_9236_().m_46805_(pos)
                        && !player.m_9236_().m_151570_(pos)
                        && player.m_9236_().m_6857_().m_61937_(pos)
                        && player.m_9236_().m_8055_(pos).m_247087_()).toList();
    }

    /**
     * Collects every main-inventory slot in index order, then each curios stack that is a block
     * talisman; consume walks this list in that order.
     */
    private static List<ItemStack> supplies(Player player) {
        ArrayList<ItemStack> result = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) result.add(player.m_150109_().m_8020_(i));
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> curios.getCurios().values().forEach(slots -> {
            IDynamicStackHandler stacks = slots.getStacks();
            for (int i = 0; i < stacks.getSlots(); i++) {
                ItemStack stack = stacks.getStackInSlot(i);
                if (stack.m_150930_(Tinkerer.BLOCK_TALISMAN.get())) result.add(stack);
            }
        }));
        return result;
    }

    /**
     * Adds up matching loose stacks plus the stored count of each talisman whose template matches.
     * A long keeps the sum from overflowing, and the abilities flag returns Long.MAX_VALUE so any
     * target count is covered.
     */
    static long available(Player player, ItemStack exemplar) {
        if (player.m_150110_().f_35937_) return Long.MAX_VALUE;
        long count = 0L;
        for (ItemStack stack : supplies(player)) {
            if (ItemStack.m_150942_(stack, exemplar)) count += stack.m_41613_();
            else if (stack.m_150930_(Tinkerer.BLOCK_TALISMAN.get())
                    && ItemStack.m_150942_(BlockTalismanItem.template(stack), exemplar)) {
                count += BlockTalismanItem.count(stack);
            }
        }
        return count;
    }

    /**
     * Takes one item from the first non-empty matching loose stack and marks the inventory
     * changed. Only if there is none does it use a matching talisman whose remove reports exactly
     * one taken; returns false when neither yields an item.
     */
    private static boolean consume(Player player, ItemStack exemplar) {
        if (player.m_150110_().f_35937_) return true;
        List<ItemStack> stacks = supplies(player);
        for (ItemStack stack : stacks) {
            if (!stack.m_41619_() && ItemStack.m_150942_(stack, exemplar)) {
                stack.m_41774_(1);
                player.m_150109_().m_6596_();
                return true;
            }
        }
        for (ItemStack stack : stacks) {
            if (stack.m_150930_(Tinkerer.BLOCK_TALISMAN.get())
                    && ItemStack.m_150942_(BlockTalismanItem.template(stack), exemplar)
                    && BlockTalismanItem.remove(stack, 1) == 1) return true;
        }
        return false;
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null || !TinkererConfig.KAMI.get()) return InteractionResult.FAIL;
        Level world = context.m_43725_();
        // The client reports success without acting; binding and placement happen on the server.
        if (world.f_46443_) return InteractionResult.SUCCESS;
        if (player.m_6144_()) {
            return bind(context.m_43722_(), world, context.m_8083_())
                    ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }
        return place(context) > 0 ? InteractionResult.CONSUME : InteractionResult.FAIL;
    }

    /**
     * Returns the number of blocks placed, or 0 when nothing is bound or the call is client side.
     */
    static int place(UseOnContext context) {
        Player player = context.m_43723_();
        Level world = context.m_43725_();
        BlockState state = template(context.m_43722_());
        // Templates with block entities are not placed.
        if (player == null || world.f_46443_ || state.m_60795_() || state.m_155947_()
                || !(state.m_60734_().m_5456_() instanceof BlockItem)) return 0;
        ItemStack exemplar = new ItemStack(state.m_60734_());
        BlockHitResult hit = new BlockHitResult(context.m_43720_(), context.m_43719_(),
                context.m_8083_(), context.m_43721_());
        List<BlockPos> targets = targets(context.m_43722_(), player, hit);
        // All or nothing up front: a 3 x 3 area with 9 targets and only 8 matching items places
        // none.
        if (available(player, exemplar) < targets.size()) return 0;
        int count = 0;
        for (BlockPos pos : targets) {
            if (!world.m_7966_(player, pos) || !player.m_36204_(pos, context.m_43719_(), exemplar)
                    || available(player, exemplar) < 1L) continue;
            ItemStack block = exemplar.m_41777_();
            // Each property is written by its string name into BlockStateTag so the placed block
            // keeps the template's state rather than the block's default.
            CompoundTag properties = new CompoundTag();
            for (Property<?> property : state.m_61147_()) {
                properties.m_128359_(property.m_61708_(), propertyValue(state, property));
            }
            block.m_41784_().m_128365_("BlockStateTag", properties);
            // The wrapped context aims at the target's centre and reports the tagged copy as the
            // held item, so the mirror stack is not the one used.
            UseOnContext virtual = new UseOnContext(player, context.m_43724_(),
                    new BlockHitResult(pos.m_252807_(), context.m_43719_(), pos, false)) {
                @Override public ItemStack m_43722_() { return block; }
            };
            BlockState before = world.m_8055_(pos);
            InteractionResult result = block.m_41661_(virtual);
            // A block counts only with a successful result, a changed state and a paid item, so a
            // use that leaves the position unchanged costs nothing.
            if (result.m_19077_() && !world.m_8055_(pos).equals(before) && consume(player, exemplar)) count++;
        }
        if (count > 0) world.m_5594_(null, player.m_20183_(), TCSounds.WAND.get(), SoundSource.PLAYERS, 1F, 1F);
        return count;
    }

    /**
     * The type parameter captures the wildcard from m_61147_, so the value read from the state can
     * be passed to the same property's m_6940_.
     */
    private static <T extends Comparable<T>> String propertyValue(BlockState state, Property<T> property) {
        return property.m_6940_(state.m_61143_(property));
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level world, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (player.m_6144_()) {
            if (!world.f_46443_) {
                // Sizes cycle 3, 5, 7, 9, 11 and back to 3.
                int next = size(stack) == 11 ? 3 : size(stack) + 2;
                stack.m_41784_().m_128405_("Size", next);
                player.m_5661_(Component.m_237113_(next + " x " + next), true);
                world.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                        SoundSource.PLAYERS, 0.3F, 0.1F);
            }
            // The tag change, message and sound happen only on the server, while the returned
            // holder carries the client flag.
            return InteractionResultHolder.m_19092_(stack, world.f_46443_);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public void m_7373_(ItemStack stack, Level world, List<Component> lines, TooltipFlag flag) {
        lines.add(Component.m_237113_(size(stack) + " x " + size(stack)));
        BlockState state = template(stack);
        // The block name is shown only when the stored template does not pass m_60795_.
        if (!state.m_60795_()) lines.add(state.m_60734_().m_49954_());
    }
}
