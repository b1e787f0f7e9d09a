// Stand-in for tc4revival's FocusSelection: lists foci in the player's focus storages and swaps them into the held wand.
package tc4revival.content;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.wands.FocusStorageRegistry;

import top.theillusivec4.curios.api.CuriosApi;

public final class FocusSelection {
    public record Location(FocusStorageRegistry.Storage storage, int slot) {}

    public record Available(SortedMap<String, Location> foci) {}

    private static List<FocusStorageRegistry.Storage> storages(Player player) {
        List<ItemStack> stacks = new ArrayList<>();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) stacks.add(player.m_150109_().m_8020_(i));
        CuriosApi.getCuriosInventory(player).ifPresent(curios -> curios.getCurios().values().forEach(handler -> {
            for (int i = 0; i < handler.getStacks().getSlots(); i++) stacks.add(handler.getStacks().getStackInSlot(i));
        }));
        List<FocusStorageRegistry.Storage> result = new ArrayList<>();
        for (ItemStack stack : stacks) FocusStorageRegistry.storage(stack).ifPresent(result::add);
        return result;
    }

    public static Available available(Player player) {
        SortedMap<String, Location> foci = new TreeMap<>();
        for (FocusStorageRegistry.Storage storage : storages(player))
            for (int slot = 0; slot < storage.slots(); slot++) {
                ItemStack stack = storage.get(slot);
                if (stack.m_41720_() instanceof WandFocusItem focus) foci.putIfAbsent(focus.sortingKey(stack), new Location(storage, slot));
            }
        return new Available(foci);
    }

    public static boolean change(Player player, InteractionHand hand, String key) {
        ItemStack wand = player.m_21120_(hand);
        if (!(wand.m_41720_() instanceof CastingWandItem)) return false;
        ItemStack current = WandFocusItem.attached(wand);
        if (key.equals("REMOVE")) {
            if (current.m_41619_()) return false;
            for (FocusStorageRegistry.Storage storage : storages(player))
                for (int slot = storage.slots() - 1; slot >= 0; slot--)
                    if (storage.get(slot).m_41619_() && storage.accepts(slot, current)) {
                        storage.set(slot, current);
                        WandFocusItem.attach(wand, ItemStack.f_41583_);
                        return true;
                    }
            if (!player.m_150109_().m_36054_(current)) player.m_36176_(current, false);
            WandFocusItem.attach(wand, ItemStack.f_41583_);
            return true;
        }
        Location location = available(player).foci().get(key);
        if (location == null) return false;
        ItemStack incoming = location.storage().get(location.slot());
        location.storage().set(location.slot(), current);
        WandFocusItem.attach(wand, incoming);
        return true;
    }

    private FocusSelection() {}
}
