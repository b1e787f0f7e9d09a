// Stand-in for tc4revival's ArcaneBoreWork: the bore's base block it works from.
package tc4revival.content;

import net.minecraft.core.BlockPos;

public final class ArcaneBoreWork {
    public record Base(BlockPos pos) {}

    private ArcaneBoreWork() {}
}
