// Stand-in for Minecraft's ItemEntity: a dropped stack with pickup delay, thrower, age, gravity and despawn.
package net.minecraft.world.entity.item;

import java.util.UUID;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    private ItemStack item = ItemStack.f_41583_;
    private int age, pickupDelay;
    private UUID thrower;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_146922_(random.m_188501_() * 360.0F);
        m_20334_(random.m_188500_() * 0.2 - 0.1, 0.2, random.m_188500_() * 0.2 - 0.1);
        item = stack;
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { item = stack; }
    public void m_32010_(int delay) { pickupDelay = delay; }
    public void m_32060_() { pickupDelay = 10; }
    public void m_32052_(UUID thrower) { this.thrower = thrower; }
    public UUID thrower() { return thrower; }

    /**
     * Stacks never merge with nearby equal stacks here, unlike Minecraft.
     */
    @Override
    public void m_8119_() {
        if (item.m_41619_()) {
            m_146870_();
            return;
        }
        super.m_8119_();
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        m_20256_(m_20184_().m_82520_(0, -0.04, 0));
        move(m_20184_());
        // Ground friction is fixed at 0.588; Minecraft scales it by the block underneath, so items
        // slide further on ice.
        double friction = m_20096_() ? 0.588 : 0.98;
        m_20256_(m_20184_().m_82542_(friction, 0.98, friction));
        if (++age >= 6000) m_146870_();
    }
}
