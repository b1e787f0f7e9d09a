// Stand-in for Minecraft's TntBlock: explosive block; priming spawns a lit TNT entity.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.PrimedTnt;
import net.minecraft.world.level.Level;

public class TntBlock extends Block {
    public TntBlock(Properties properties) { super(properties); }

    public static void m_57433_(Level level, BlockPos pos) {
        if (level.f_46443_) return;
        level.m_7967_(new PrimedTnt(level, pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, null));
    }
}
