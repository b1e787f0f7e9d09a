// Stand-in for Minecraft's DataSlot: one synced integer of a menu.
package net.minecraft.world.inventory;

public abstract class DataSlot {
    public abstract int m_6501_();

    public abstract void m_6422_(int value);
}
