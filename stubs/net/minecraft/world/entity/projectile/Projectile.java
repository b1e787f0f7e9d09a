// Stand-in for Minecraft's Projectile: an owner and straight flight with drag and gravity until it hits a block.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public abstract class Projectile extends Entity {
    private UUID ownerUUID;
    private Entity cachedOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) {
        super(type, level);
    }

    public void m_5602_(Entity owner) {
        cachedOwner = owner;
        ownerUUID = owner == null ? null : owner.m_20148_();
    }

    public Entity m_19749_() {
        if (cachedOwner == null && ownerUUID != null && m_9236_() instanceof ServerLevel level) cachedOwner = level.m_8791_(ownerUUID);
        return cachedOwner;
    }

    protected float gravity() { return 0.03F; }
    protected void onHitBlock() { m_146870_(); }

    /**
     * Minecraft's base Projectile moves nothing itself; its subclasses fly and test entity as well
     * as block hits.
     */
    @Override
    public void m_8119_() {
        super.m_8119_();
        Vec3 motion = m_20184_();
        if (motion.m_82556_() == 0) return;
        move(motion);
        if (!m_20184_().equals(motion)) onHitBlock();
        else m_20256_(motion.m_82490_(0.99).m_82520_(0, -gravity(), 0));
    }
}
