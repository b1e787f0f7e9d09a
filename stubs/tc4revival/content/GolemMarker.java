// Stand-in for tc4revival's GolemMarker: a marked block face in a dimension with a colour (-1 = any).
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;

public record GolemMarker(BlockPos pos, ResourceLocation dimension, Direction face, byte color) {
}
