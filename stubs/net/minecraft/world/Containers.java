// Stand-in for Minecraft's Containers: spills item stacks into the level as ItemEntities.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public final class Containers {
    /**
     * Uses a static random of its own, while Minecraft draws from the level's random.
     */
    private static final RandomSource RANDOM = RandomSource.m_216327_();

    private Containers() {}

    public static void m_19002_(Level level, BlockPos pos, Container container) {
        for (int i = 0; i < container.m_6643_(); i++)
            m_18992_(level, pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), container.m_8020_(i));
    }

    public static void m_18992_(Level level, double x, double y, double z, ItemStack stack) {
        double x0 = Math.floor(x) + RANDOM.m_188500_() * 0.75 + 0.125;
        double y0 = Math.floor(y) + RANDOM.m_188500_() * 0.75;
        double z0 = Math.floor(z) + RANDOM.m_188500_() * 0.75 + 0.125;
        while (!stack.m_41619_()) {
            ItemEntity item = new ItemEntity(level, x0, y0, z0, stack.m_41620_(RANDOM.m_188503_(21) + 10));
            item.m_20334_(triangle(0), triangle(0.2), triangle(0));
            level.m_7967_(item);
        }
    }

    private static double triangle(double centre) {
        return centre + 0.11485000171139836 * (RANDOM.m_188500_() - RANDOM.m_188500_());
    }
}
