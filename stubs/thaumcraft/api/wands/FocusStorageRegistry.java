// Stand-in for the thaumcraft.api focus storage registry: items whose slots the focus selector may take foci from.
package thaumcraft.api.wands;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import tc4revival.content.WandFocusItem;

public final class FocusStorageRegistry {
    public interface Storage {
        int slots();
        ItemStack get(int slot);
        void set(int slot, ItemStack value);

        default boolean accepts(int slot, ItemStack value) {
            return slot >= 0 && slot < slots() && (value.m_41619_() || value.m_41720_() instanceof WandFocusItem);
        }
    }

    private static final Map<ResourceLocation, Function<ItemStack, Storage>> STORAGES = new LinkedHashMap<>();

    public static synchronized void register(ResourceLocation id, Function<ItemStack, Storage> storage) { STORAGES.put(id, storage); }

    public static synchronized Optional<Storage> storage(ItemStack stack) {
        if (stack.m_41619_()) return Optional.empty();
        for (Function<ItemStack, Storage> factory : STORAGES.values()) {
            Storage storage = factory.apply(stack);
            if (storage != null) return Optional.of(storage);
        }
        return Optional.empty();
    }

    private FocusStorageRegistry() {}
}
