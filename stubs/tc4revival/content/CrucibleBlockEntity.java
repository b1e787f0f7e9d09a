// Stand-in for tc4revival's crucible: water heated by fire or lava below, and dissolved aspects; a researched catalyst thrown in crafts once, anything else melts.
package tc4revival.content;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;
import tc4revival.aspect.item.ItemStackAspects;
import tc4revival.research.KnowledgeSavedData;

public class CrucibleBlockEntity extends BlockEntity {
    private static final String OUTPUT = "thaumcraft:crucible_output";
    private int heat;
    private int water;
    private final AspectAmounts aspects = new AspectAmounts();

    public final class Contents {
        public void dissolve(AspectAmounts added) {
            added.view().forEach(aspects::add);
            m_6596_();
        }

        public int water() { return water; }
        public AspectAmounts aspects() { return aspects.copy(); }
    }

    public CrucibleBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.CRUCIBLE_ENTITY.get(), pos, state); }

    public Contents contents() { return new Contents(); }

    public boolean fill() {
        if (water >= 1000) return false;
        water = 1000;
        m_6596_();
        return true;
    }

    // Fire or lava below heats the water up to 200 (items dissolve from 150); otherwise, or when dry, it cools.
    public void tick() {
        BlockState below = f_58857_.m_8055_(f_58858_.m_7495_());
        int next = water > 0 && (below.m_60713_(Blocks.f_50083_) || below.m_60713_(Blocks.f_49991_)) ? Math.min(200, heat + 1) : Math.max(0, heat - 1);
        if (next != heat) {
            heat = next;
            m_6596_();
        }
    }

    public void dissolve(ItemEntity entity) {
        if (f_58857_ == null || f_58857_.f_46443_ || !entity.m_6084_() || heat < 150 || water < 50
                || entity.getPersistentData().m_128471_(OUTPUT)) return;
        ItemStack stack = entity.m_32055_();
        UUID thrower = entity.thrower();
        for (CrucibleRecipe recipe : f_58857_.m_7465_().m_44013_(TCRecipes.CRUCIBLE.get())) {
            AspectAmounts costs = recipe.costs();
            if (!recipe.catalyst(stack) || costs.view().entrySet().stream().anyMatch(e -> aspects.amount(e.getKey()) < e.getValue())
                    || !recipe.research().isEmpty() && (thrower == null
                    || !KnowledgeSavedData.get(f_58857_.m_7654_()).knows(thrower, recipe.research()))) continue;
            costs.view().forEach(aspects::reduce);
            water -= 50;
            useOne(entity, stack);
            ItemEntity output = new ItemEntity(f_58857_, f_58858_.m_123341_() + 0.5, f_58858_.m_123342_() + 1.0,
                    f_58858_.m_123343_() + 0.5, recipe.m_8043_(f_58857_.m_9598_()).m_41777_());
            output.getPersistentData().m_128379_(OUTPUT, true);
            f_58857_.m_7967_(output);
            m_6596_();
            return;
        }
        AspectAmounts melted = ItemStackAspects.resolve(stack).orElse(null);
        if (melted == null || melted.isEmpty()) return;
        useOne(entity, stack);
        contents().dissolve(melted);
    }

    private static void useOne(ItemEntity entity, ItemStack stack) {
        stack.m_41774_(1);
        if (stack.m_41619_()) entity.m_146870_();
        else entity.m_32045_(stack);
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        tag.m_128376_("Heat", (short) heat);
        tag.m_128359_("FluidName", "water");
        tag.m_128405_("Amount", water);
        CompoundTag stored = new CompoundTag();
        aspects.view().forEach((aspect, amount) -> stored.m_128405_(aspect.tag(), amount));
        tag.m_128365_("Aspects", stored);
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        heat = tag.m_128448_("Heat");
        water = tag.m_128461_("FluidName").equals("water") ? tag.m_128451_("Amount") : 0;
        CompoundTag stored = tag.m_128469_("Aspects");
        for (String key : stored.m_128431_()) TCAspects.catalog().find(key).ifPresent(a -> aspects.add(a, stored.m_128451_(key)));
    }
}
