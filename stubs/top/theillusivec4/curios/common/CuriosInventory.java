// Stand-in for Curios' curio inventory capability: the slot types the data gives an entity type, each with its stacks.
package top.theillusivec4.curios.common;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import top.theillusivec4.curios.api.CuriosApi;
import top.theillusivec4.curios.api.SlotContext;
import top.theillusivec4.curios.api.SlotResult;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;

public final class CuriosInventory implements ICuriosItemHandler {
    static final Map<ResourceLocation, Set<String>> ENTITY_SLOTS = new LinkedHashMap<>();
    private final LivingEntity wearer;
    private final Map<String, ICurioStacksHandler> curios = new LinkedHashMap<>();
    private final Map<String, ItemStack[]> previous = new LinkedHashMap<>();

    public CuriosInventory(LivingEntity wearer) {
        this.wearer = wearer;
        reset();
    }

    public static Set<String> slotTypes(LivingEntity entity) {
        ResourceLocation type = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
        return type == null ? Set.of() : ENTITY_SLOTS.getOrDefault(type, Set.of());
    }

    static void define(ResourceLocation entity, Iterable<String> slots) {
        Set<String> known = ENTITY_SLOTS.computeIfAbsent(entity, ignored -> new LinkedHashSet<>());
        slots.forEach(known::add);
    }

    @Override
    public Map<String, ICurioStacksHandler> getCurios() {
        return Collections.unmodifiableMap(curios);
    }

    @Override
    public Optional<ICurioStacksHandler> getStacksHandler(String identifier) {
        return Optional.ofNullable(curios.get(identifier));
    }

    @Override
    public void reset() {
        curios.clear();
        previous.clear();
        for (String slot : slotTypes(wearer)) {
            // Every slot type gets exactly one slot; in Curios the count comes from the slot
            // type's data and can be larger.
            curios.put(slot, new CurioStacksHandler(slot, 1));
            previous.put(slot, new ItemStack[] { ItemStack.f_41583_ });
        }
    }

    @Override
    public Optional<SlotResult> findFirstCurio(Predicate<ItemStack> filter) {
        for (ICurioStacksHandler handler : curios.values())
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                if (!stack.m_41619_() && filter.test(stack))
                    return Optional.of(new SlotResult(
                            new SlotContext(handler.getIdentifier(), wearer, i, false, true), stack));
            }
        return Optional.empty();
    }

    void tick() {
        for (ICurioStacksHandler handler : curios.values()) {
            ItemStack[] last = previous.get(handler.getIdentifier());
            for (int i = 0; i < handler.getSlots(); i++) {
                ItemStack stack = handler.getStacks().getStackInSlot(i);
                SlotContext context = new SlotContext(handler.getIdentifier(), wearer, i, false, true);
                // Only onUnequip fires when the item changes; Curios also calls onEquip for the
                // new item.
                if (last[i].m_41720_() != stack.m_41720_())
                    CuriosApi.getCurio(last[i]).ifPresent(curio -> curio.onUnequip(context, stack));
                if (!stack.m_41619_())
                    CuriosApi.getCurio(stack).ifPresent(curio -> curio.curioTick(context));
                last[i] = handler.getStacks().getStackInSlot(i).m_41777_();
            }
        }
    }
}
