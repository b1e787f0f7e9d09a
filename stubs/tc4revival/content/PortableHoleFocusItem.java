// Stand-in for tc4revival's portable hole focus; its block tag lists blocks no hole or mover may take.
package tc4revival.content;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;

public class PortableHoleFocusItem extends WandFocusItem {
    public static final TagKey<Block> BLACKLIST = BlockTags.create(ResourceLocation.fromNamespaceAndPath("thaumcraft", "portable_hole_blacklist"));
}
