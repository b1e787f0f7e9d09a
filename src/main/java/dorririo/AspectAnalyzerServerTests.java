/*
 * Game test that places an aspect analyzer, checks that it reports an empty table without a
 * sample, then inserts a named stack of 27 items and follows that sample through reading, saving
 * and loading, capability invalidation and block removal. Expected aspects come from
 * ThaumcraftApiHelper for the same stack, so the analyzer is checked against the API's per-item
 * values.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.capabilities.ForgeCapabilities;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import thaumcraft.api.ThaumcraftApiHelper;
import thaumcraft.api.aspects.Aspect;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class AspectAnalyzerServerTests
{
    /**
     * Runs on the empty template; the relative position (2, 1, 2) is turned into a world position
     * before the block is placed.
     */
    @GameTest(template = "wand_test_empty")
    public static void tinkererAnalyzerCountsOneSampleAndPreservesInventory(GameTestHelper test)
    {
        var world = test.m_177100_();
        var pos = test.m_177449_(new BlockPos(2, 1, 2));

        world.m_46597_(pos, Tinkerer.ASPECT_ANALYZER.get().m_49966_());
        // The cast relies on the block placed just above creating an AspectAnalyzerEntity at that
        // position.
        var be = (AspectAnalyzerEntity) world.m_7702_(pos);
        test.m_246336_(be.aspects().isEmpty(), "Empty analyzer returns an empty table");

        var sample = new ItemStack(Items.f_42415_, 27);
        sample.m_41714_(Component.m_237113_("Retained sample"));
        be.items.setStackInSlot(0, sample);

        // Each aspect amount from the API must equal the analyzer's value for its tag, so a stack
        // of 27 must not multiply the figures.
        var expected = ThaumcraftApiHelper.getObjectAspects(sample);
        var actual = be.aspects();
        test.m_246336_(!actual.isEmpty(), "Sample uses actual base item aspects");
        for (Aspect aspect : expected.getAspects())
            test.m_246336_(actual.get(aspect.getTag()) == expected.getAmount(aspect),
                    "Result is per item, not multiplied by stack count");
        // The same stack object that was inserted is checked after reading, so any shrink caused
        // by aspects() would fail here.
        test.m_246336_(sample.m_41613_() == 27, "Reading never consumes samples");

        // A second entity with the same block state loads the first one's saved data, so the check
        // covers both the count and the custom name stored in NBT.
        var restored = new AspectAnalyzerEntity(pos, be.m_58900_());
        restored.m_142466_(be.m_187482_());
        test.m_246336_(restored.items.getStackInSlot(0).m_41613_() == 27
                && restored.items.getStackInSlot(0).m_41786_().getString().equals("Retained sample"),
                "Count and complete NBT survive save/load");

        var capability = be.getCapability(ForgeCapabilities.ITEM_HANDLER);
        test.m_246336_(capability.isPresent(), "Automation is available");
        be.invalidateCaps();
        test.m_246336_(!capability.isPresent(), "Capability and peripheral lifetimes end when removed");
        // The capabilities are revived before the block is removed, so the removal step runs
        // against an entity in its normal state.
        be.reviveCaps();
        world.m_7471_(pos, false);
        // Drops are summed rather than read from one entity, so the total of 27 and the name are
        // checked even if the stack is split across several item entities.
        var drops = world.m_6443_(ItemEntity.class, new AABB(pos).m_82400_(2),
                drop -> drop.m_32055_().m_150930_(Items.f_42415_));
        test.m_246336_(drops.stream().mapToInt(drop -> drop.m_32055_().m_41613_()).sum() == 27
                && drops.stream().allMatch(drop -> drop.m_32055_().m_41786_().getString().equals("Retained sample")),
                "Breaking preserves stored sample metadata and amount");
        drops.forEach(Entity::m_146870_);
        test.m_177412_();
    }
}
