// Stand-in for Minecraft's BowItem (kind marker for the BOW enchantment category).
package net.minecraft.world.item;

public class BowItem extends Item {
    public BowItem(Properties properties) {
        super(properties);
    }

    @Override
    public int m_6473_() {
        return 1;
    }
}
