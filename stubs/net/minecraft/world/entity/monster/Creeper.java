// Stand-in for Minecraft's Creeper: swell counter and synced ignited flag (both read by reflection).
package net.minecraft.world.entity.monster;

import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class Creeper extends Monster {
    private static final EntityDataAccessor<Integer> f_32274_ = SynchedEntityData.defineId(Creeper.class);
    private static final EntityDataAccessor<Boolean> f_32275_ = SynchedEntityData.defineId(Creeper.class);
    /**
     * Never advances here; Minecraft's creeper ticks its swell and explodes, this one never does.
     */
    private int f_32270_;

    public Creeper(EntityType<? extends Creeper> type, Level level) {
        super(type, level);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        entityData.m_135372_(f_32274_, -1);
        entityData.m_135372_(f_32275_, false);
    }

    public void m_32283_(int direction) { entityData.m_135381_(f_32274_, direction); }
    public boolean m_32311_() { return entityData.m_135370_(f_32275_); }
    public void m_32312_() { entityData.m_135381_(f_32275_, true); }
}
