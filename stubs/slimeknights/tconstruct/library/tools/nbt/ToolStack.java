// Stand-in for Tinkers' ToolStack: a view of a tool item stack, writing materials and damage to its NBT.
package slimeknights.tconstruct.library.tools.nbt;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;

public final class ToolStack implements IToolStackView {
    public static final String TAG_MATERIALS = "tic_materials";
    private final ItemStack stack;

    private ToolStack(ItemStack stack) {
        this.stack = stack;
    }

    public static ToolStack from(ItemStack stack) {
        return new ToolStack(stack);
    }

    public static ToolStack createTool(Item item, ToolDefinition definition, MaterialNBT materials) {
        if (materials.size() != definition.getParts())
            throw new IllegalArgumentException("Expected " + definition.getParts() + " materials for " + definition.getId());
        ItemStack stack = new ItemStack(item);
        stack.m_41784_().m_128365_(TAG_MATERIALS, materials.serializeToNBT());
        return new ToolStack(stack);
    }

    @Override
    public int getDamage() {
        return stack.m_41773_();
    }

    @Override
    public void setDamage(int damage) {
        stack.m_41721_(Math.max(0, damage));
    }

    public ItemStack createStack() {
        return stack.m_41777_();
    }
}
