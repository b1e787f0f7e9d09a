// Stand-in for Curios' ICurio: the curio behaviour of one stack.
package top.theillusivec4.curios.api.type.capability;

import net.minecraft.world.item.ItemStack;

import top.theillusivec4.curios.api.SlotContext;

public interface ICurio {
    default void curioTick(SlotContext slotContext) {
    }

    default void onUnequip(SlotContext slotContext, ItemStack newStack) {
    }
}
