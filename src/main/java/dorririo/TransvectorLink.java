/*
 * Single-method contract for linking to a partner block position and reporting a boolean result.
 */
package dorririo;

import net.minecraft.core.BlockPos;

public interface TransvectorLink {
    boolean link(BlockPos partner);
}
