/*
 * Stores a count of one bound block type on a single item under the "BlockCount", "BlockTemplate"
 * and "enabled" tag keys, and moves that count in and out through world use and Curios ticks.
 * Using the item on a block first binds that block's item as the template while the count is zero.
 * Later uses pour the count into an item handler on the clicked block entity, or else place one
 * block. While worn as a curio and toggled on, each server tick trades blocks with the player's
 * inventory through add and remove.
 */
package dorririo;

import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.items.IItemHandler;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class BlockTalismanItem extends Item implements ICurioItem {
    public BlockTalismanItem() {
        super(new Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    public static int count(ItemStack stack) {
        // A negative stored value reads as 0, so add and remove always start from a non-negative
        // count.
        return stack.m_41782_() ? Math.max(0, stack.m_41783_().m_128451_("BlockCount")) : 0;
    }

    public static ItemStack template(ItemStack stack) {
        return stack.m_41782_() ? ItemStack.m_41712_(stack.m_41783_().m_128469_("BlockTemplate")) : ItemStack.f_41583_;
    }

    public static boolean active(ItemStack stack) {
        return stack.m_41782_() && stack.m_41783_().m_128471_("enabled");
    }

    static int add(ItemStack stack, int amount) {
        // Accepts only what fits below Integer.MAX_VALUE, so the sum cannot overflow: with the
        // count at MAX_VALUE - 5, adding 10 accepts 5. A negative amount accepts 0.
        int accepted = Math.min(Integer.MAX_VALUE - count(stack), Math.max(0, amount));
        stack.m_41784_().m_128405_("BlockCount", count(stack) + accepted);
        return accepted;
    }

    static int remove(ItemStack stack, int amount) {
        // Never removes more than is held: with 3 stored, asking for 64 removes 3 and leaves 0.
        int removed = Math.min(count(stack), Math.max(0, amount));
        stack.m_41784_().m_128405_("BlockCount", count(stack) - removed);
        return removed;
    }

    static boolean bind(ItemStack stack, BlockState state) {
        Item item = state.m_60734_().m_5456_();
        // Rebinding is refused while any blocks are stored, so the count always refers to the
        // current template.
        if (item instanceof BlockItem && count(stack) <= 0) {
            stack.m_41784_().m_128365_("BlockTemplate", new ItemStack(item).m_41739_(new CompoundTag()));
            return true;
        }
        return false;
    }

    @Override
    public boolean canEquipFromUse(SlotContext slot, ItemStack stack) {
        // Returning false stops a right-click from equipping the item into a curio slot.
        return false;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        // Toggling needs a sneaking player and a bound template; other uses pass.
        if (player.m_6144_() && !template(stack).m_41619_()) {
            // The flag only changes on the server side; the client returns at once.
            if (!level.f_46443_) {
                stack.m_41784_().m_128379_("enabled", !active(stack));
                level.m_5594_(null, player.m_20183_(), SoundEvents.f_11871_,
                    SoundSource.PLAYERS, 0.3F, 0.1F);
            }
            return InteractionResultHolder.m_19092_(stack, level.f_46443_);
        }
        return InteractionResultHolder.m_19098_(stack);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Player player = context.m_43723_();
        if (player == null || !player.m_36204_(context.m_8083_(), context.m_43719_(), context.m_43722_())
            || !context.m_43725_().m_7966_(player, context.m_8083_())) return InteractionResult.FAIL;
        ItemStack stack = context.m_43722_();
        // Every change below runs on the server only.
        if (context.m_43725_().f_46443_) return InteractionResult.SUCCESS;
        if (count(stack) == 0) return bind(stack, context.m_43725_().m_8055_(context.m_8083_())) ? InteractionResult.CONSUME : InteractionResult.FAIL;
        ItemStack exemplar = template(stack);
        if (!(exemplar.m_41720_() instanceof BlockItem)) return InteractionResult.FAIL;
        BlockEntity blockEntity = context.m_43725_().m_7702_(context.m_8083_());
        if (blockEntity != null) {
            IItemHandler handler = blockEntity.getCapability(
                ForgeCapabilities.ITEM_HANDLER, context.m_43719_()).orElse(null);
            // A block entity with an item handler on the clicked face takes a deposit instead of a
            // placement, even when nothing fits.
            if (handler != null) return deposit(stack, handler) > 0 ? InteractionResult.CONSUME : InteractionResult.FAIL;
        }
        // The one-item copy placed through the virtual context keeps the placement from touching
        // the stored template.
        ItemStack placed = exemplar.m_255036_(1);
        // Places a single template block as if it were held in the player's hand.
        UseOnContext virtual = new UseOnContext(player, context.m_43724_(), new BlockHitResult(
            context.m_43720_(), context.m_43719_(), context.m_8083_(), context.m_43721_())) {
            @Override
            public ItemStack m_43722_() {
                return placed;
            }
        };
        InteractionResult result = placed.m_41661_(virtual);
        // One block is charged only when the placement result passes its check.
        if (result.m_19077_()) remove(stack, 1);
        return result;
    }

    static int deposit(ItemStack stack, IItemHandler target) {
        ItemStack exemplar = template(stack);
        if (exemplar.m_41619_()) return 0;
        int moved = 0;
        // Slots are filled in order until the count runs out; each offer is capped by the count
        // and by a limit taken from the template.
        for (int slot = 0; slot < target.getSlots() && count(stack) > 0; slot++) {
            ItemStack offer = exemplar.m_255036_(Math.min(count(stack), exemplar.m_41741_()));
            ItemStack remainder = target.insertItem(slot, offer, false);
            // With 100 stored and a limit of 64, slot 0 is offered 64; a remainder of 14 means 50
            // were accepted, leaving 50.
            int accepted = offer.m_41613_() - (remainder.m_41619_() ? 0 : remainder.m_41613_());
            if (accepted > 0 && accepted <= offer.m_41613_()) {
                remove(stack, accepted);
                moved += accepted;
            }
        }
        return moved;
    }

    @Override
    public void curioTick(SlotContext slot, ItemStack stack) {
        // Only player wearers on the server side, with the item enabled and the
        // TinkererConfig.KAMI value true, are replenished.
        if (slot.entity() instanceof Player player && !player.m_9236_().f_46443_ && active(stack) && TinkererConfig.KAMI.get()) {
            replenish(player, stack);
        }
    }

    // Keeps one inventory stack of the template topped up and absorbs every other matching stack.
    static void replenish(Player player, ItemStack stack) {
        ItemStack exemplar = template(stack);
        if (exemplar.m_41619_()) return;
        Inventory inv = player.m_150109_();
        int keep = -1;
        int free = -1;
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            ItemStack candidate = inv.m_8020_(i);
            if (candidate.m_41619_()) {
                if (free < 0) free = i;
            } else if (ItemStack.m_150942_(candidate, exemplar)
                && (keep < 0 || (keep >= 9 && candidate.m_41613_() > inv.m_8020_(keep).m_41613_()))) {
                keep = i;
            }
        }
        if (keep < 0) {
            // With no matching stack, one stack is given to the first empty slot, but only when
            // the item from the player's menu field is empty.
            if (free >= 0 && player.f_36096_.m_142621_().m_41619_()) {
                int take = remove(stack, exemplar.m_41741_());
                if (take > 0) inv.m_6836_(free, exemplar.m_255036_(take));
            }
            return;
        }
        for (int i = 0; i < inv.f_35974_.size(); i++) {
            if (i == keep) continue;
            ItemStack candidate = inv.m_8020_(i);
            if (!ItemStack.m_150942_(candidate, exemplar)) continue;
            // Absorbs as much of the other stack as add accepts; any part that would overflow
            // stays in the inventory.
            int stored = add(stack, candidate.m_41613_());
            candidate.m_41774_(stored);
            if (candidate.m_41619_()) inv.m_6836_(i, ItemStack.f_41583_);
        }
        ItemStack retained = inv.m_8020_(keep);
        // Tops the kept stack up to its limit: 20 held with a limit of 64 draws up to 44.
        retained.m_41769_(remove(stack, Math.max(0, retained.m_41741_() - retained.m_41613_())));
        inv.m_6596_();
    }

    @Override
    public void m_7373_(ItemStack stack, Level level, List<Component> lines, TooltipFlag flag) {
        ItemStack exemplar = template(stack);
        // The template's name is shown with the stored count, for example "(x128)".
        if (!exemplar.m_41619_()) lines.add(exemplar.m_41786_().m_6881_().m_130946_(" (x" + count(stack) + ")"));
        lines.add(Component.m_237115_(active(stack) ? "ttmisc.active" : "ttmisc.inactive"));
    }
}
