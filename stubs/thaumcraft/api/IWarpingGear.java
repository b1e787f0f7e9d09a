// Stand-in for the thaumcraft.api interface of gear that adds warp while worn.
package thaumcraft.api;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

public interface IWarpingGear {
    int getWarp(ItemStack stack, Player player);
}
