// Stand-in for Botania's mana burst entity: a projectile carrying its lens, simulation flag and shooter.
package vazkii.botania.common.entity;

import java.util.UUID;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.level.Level;

import vazkii.botania.api.internal.ManaBurst;

/**
 * Holds only these fields; Botania's burst also moves, carries mana and affects what it hits.
 */
public final class ManaBurstEntity extends Projectile implements ManaBurst {
    private ItemStack lens = ItemStack.f_41583_;
    private boolean fake;
    private UUID shooter;

    public ManaBurstEntity(EntityType<? extends ManaBurstEntity> type, Level level) {
        super(type, level);
    }

    @Override public ItemStack getSourceLens() { return lens; }
    @Override public void setSourceLens(ItemStack lens) { this.lens = lens.m_41777_(); }
    @Override public boolean isFake() { return fake; }
    @Override public void setFake(boolean fake) { this.fake = fake; }
    @Override public UUID getShooterUUID() { return shooter; }
    @Override public void setShooterUUID(UUID uuid) { shooter = uuid; }
}
