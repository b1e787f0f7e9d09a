// Stand-in for Minecraft's ShearsItem: fast on leaves, cobweb and wool.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Unlike vanilla shears, this stub takes no durability when mining and declares no Forge shearing
 * tool actions.
 */
public class ShearsItem extends Item {
    public ShearsItem(Properties properties) {
        super(properties);
    }

    @Override
    public float m_8102_(ItemStack stack, BlockState state) {
        if (state.m_204336_(BlockTags.create(new ResourceLocation("leaves"))) || is(state, "cobweb")) return 15.0F;
        if (state.m_204336_(BlockTags.create(new ResourceLocation("wool")))) return 5.0F;
        return is(state, "vine") || is(state, "glow_lichen") ? 2.0F : super.m_8102_(stack, state);
    }

    @Override
    public boolean m_8096_(BlockState state) {
        return is(state, "cobweb") || is(state, "redstone_wire") || is(state, "tripwire");
    }

    private static boolean is(BlockState state, String id) {
        return new ResourceLocation(id).equals(net.minecraft.core.registries.BuiltInRegistries.BLOCK.m_7981_(state.m_60734_()));
    }
}
