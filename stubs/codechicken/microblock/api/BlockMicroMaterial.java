// Stand-in for CB Microblock's BlockMicroMaterial: a block state used as a microblock material, keyed by its block id and properties.
package codechicken.microblock.api;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class BlockMicroMaterial {
    private final BlockState state;

    public BlockMicroMaterial(BlockState state) {
        this.state = state;
    }

    public BlockState getState() {
        return state;
    }

    public static ResourceLocation makeMaterialKey(BlockState state) {
        ResourceLocation id = ForgeRegistries.BLOCKS.getKey(state.m_60734_());
        if (state == state.m_60734_().m_49966_())
            return id;
        StringBuilder path = new StringBuilder(id.m_135815_()).append("//");
        for (Property<?> property : state.m_61147_())
            path.append(property.m_61708_()).append('=').append(state.m_61143_(property)).append(',');
        return ResourceLocation.fromNamespaceAndPath(id.m_135827_(), path.substring(0, path.length() - 1));
    }
}
