/*
 * A single-stack pouch item whose 117 slots live in its NBT as an Inventory list of compounds,
 * each tagged with its Slot index. contents rebuilds a fixed-size list from that tag, and save
 * writes a list back, keeping only non-empty stacks. Using the pouch on the server opens an
 * IchorPouchMenu for the hand that holds it. accepts filters what may be stored. It requires the
 * item's m_142095_ to be true, which the pouch itself returns false for, so pouches never nest.
 */
package dorririo;

import java.util.List;

import net.minecraft.core.NonNullList;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkHooks;

import tc4revival.content.FocusPouchItem;

import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.type.capability.ICurioItem;

public final class IchorPouchItem extends Item implements ICurioItem
{
    /**
     * contents builds exactly this many slots, and save rejects lists of any other size.
     */
    public static final int SIZE = 117;

    public IchorPouchItem()
    {
        super(new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public boolean m_142095_()
    {
        // The pouch cannot be stored inside other container items.
        return false;
    }

    @Override
    public boolean canEquipFromUse(SlotContext context, ItemStack stack)
    {
        return false;
    }

    public static boolean accepts(ItemStack stack)
    {
        // Rejects empty stacks, ichor pouches, focus pouches, anything in the
        // thaumic_tinkerer:pouch_blacklist item tag, and any item whose own m_142095_ is false.
        return !stack.m_41619_() && !(stack.m_41720_() instanceof IchorPouchItem)
                && !(stack.m_41720_() instanceof FocusPouchItem)
                && !stack.m_204117_(TagKey.m_203882_(Registries.f_256913_,
                ResourceLocation.parse("thaumic_tinkerer:pouch_blacklist")))
                && stack.m_41720_().m_142095_();
    }

    public static NonNullList<ItemStack> contents(ItemStack pouch)
    {
        // Every slot starts empty, so indices with no entry read as empty stacks.
        NonNullList<ItemStack> slots = NonNullList.m_122780_(SIZE, ItemStack.f_41583_);
        if (!pouch.m_41782_()) return slots;
        // Type 10 is the NBT compound tag, so entries of any other type are skipped.
        ListTag stored = pouch.m_41783_().m_128437_("Inventory", 10);
        for (int i = 0; i < stored.size(); i++)
        {
            CompoundTag entry = stored.m_128728_(i);
            int slot = entry.m_128451_("Slot");
            // Slot indices outside 0 to 116 are dropped. If an index repeats, the later entry
            // wins.
            if (slot >= 0 && slot < SIZE) slots.set(slot, ItemStack.m_41712_(entry));
        }
        return slots;
    }

    public static void save(ItemStack pouch, List<ItemStack> contents)
    {
        // The size check keeps list positions aligned with the Slot indices that contents reads
        // back.
        if (contents.size() != SIZE) throw new IllegalArgumentException("Ichor pouch requires 117 slots");

        ListTag stored = new ListTag();
        for (int i = 0; i < SIZE; i++)
        {
            if (!contents.get(i).m_41619_())
            {
                CompoundTag entry = contents.get(i).m_41739_(new CompoundTag());
                entry.m_128405_("Slot", i);
                stored.add(entry);
            }
        }

        // An all-empty save removes the Inventory key instead of writing an empty list. m_41784_
        // is reached only when there is something to store.
        if (stored.isEmpty())
        {
            if (pouch.m_41782_()) pouch.m_41783_().m_128473_("Inventory");
        }
        else
        {
            pouch.m_41784_().m_128365_("Inventory", stored);
        }
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand)
    {
        // Only a server player for whom m_5833_ is false gets the menu. The hand is sent as extra
        // screen data, so the client side can open the menu for the same hand.
        if (player instanceof ServerPlayer server && !player.m_5833_())
        {
            NetworkHooks.openScreen(server, new SimpleMenuProvider(
                    (id, inventory, ignored) -> new IchorPouchMenu(id, inventory, hand),
                    m_41466_()), buffer -> buffer.m_130068_(hand));
        }
        // The held stack is returned unchanged, and the result flag follows level.f_46443_.
        return InteractionResultHolder.m_19092_(player.m_21120_(hand), level.f_46443_);
    }
}
