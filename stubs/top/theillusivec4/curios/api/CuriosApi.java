// Stand-in for Curios' CuriosApi: finds an entity's curio inventory and a stack's curio behaviour.
package top.theillusivec4.curios.api;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.LazyOptional;

import top.theillusivec4.curios.api.type.capability.ICurio;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.common.CuriosInventory;

public final class CuriosApi {
    private static final Map<LivingEntity, LazyOptional<ICuriosItemHandler>> INVENTORIES = new WeakHashMap<>();

    public static synchronized LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        LazyOptional<ICuriosItemHandler> known = INVENTORIES.get(entity);
        if (known != null)
            return known;
        if (CuriosInventory.slotTypes(entity).isEmpty())
            return LazyOptional.empty();
        ICuriosItemHandler inventory = new CuriosInventory(entity);
        LazyOptional<ICuriosItemHandler> created = LazyOptional.of(() -> inventory);
        INVENTORIES.put(entity, created);
        return created;
    }

    public static LazyOptional<ICurio> getCurio(ItemStack stack) {
        if (!(stack.m_41720_() instanceof ICurioItem item))
            return LazyOptional.empty();
        // Only curioTick and onUnequip reach the item in this stub; Curios' own wrapper for an
        // ICurioItem forwards its other hooks too.
        ICurio curio = new ICurio() {
            @Override public void curioTick(SlotContext context) { item.curioTick(context, stack); }
            @Override public void onUnequip(SlotContext context, ItemStack newStack) {
                item.onUnequip(context, newStack, stack);
            }
        };
        return LazyOptional.of(() -> curio);
    }

    private CuriosApi() {
    }
}
