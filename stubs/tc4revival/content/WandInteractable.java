// Stand-in for tc4revival's WandInteractable: blocks that react to a casting wand (click, held use, tick, release).
package tc4revival.content;

import java.util.Optional;

import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

public interface WandInteractable {
    InteractionResult onWandUseFirst(ItemStack wand, UseOnContext context);
    Optional<ItemStack> onWandUse(Level level, ItemStack wand, Player player);
    void onWandUseTick(ItemStack wand, Player player, int remaining);
    void onWandRelease(ItemStack wand, Level level, Player player, int remaining);
}
