// Stand-in for the thaumcraft.api goggles interface (gear that reveals aspect popups).
package thaumcraft.api;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

public interface IGoggles {
    boolean showIngamePopups(ItemStack stack, LivingEntity wearer);
}
