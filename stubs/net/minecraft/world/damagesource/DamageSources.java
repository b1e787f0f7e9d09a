// Stand-in for Minecraft's DamageSources: the vanilla damage types and the sources built from them.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

public class DamageSources {
    private static final DamageType PLAYER_ATTACK = new DamageType("player", Set.of(), false);
    private static final DamageType MOB_ATTACK = new DamageType("mob", Set.of(), false);
    private static final DamageType MAGIC = new DamageType("magic", Set.of(DamageTypeTags.f_268490_), false);
    private static final DamageType FALL = new DamageType("fall", Set.of(DamageTypeTags.f_268490_), false);
    private static final DamageType ON_FIRE = new DamageType("onFire", Set.of(DamageTypeTags.f_268490_), true);
    private final DamageSource magic = new DamageSource(MAGIC, null, null);
    private final DamageSource fall = new DamageSource(FALL, null, null);
    private final DamageSource onFire = new DamageSource(ON_FIRE, null, null);

    public DamageSource m_269075_(Player player) { return new DamageSource(PLAYER_ATTACK, player, player); }
    public DamageSource m_269333_(LivingEntity mob) { return new DamageSource(MOB_ATTACK, mob, mob); }
    public DamageSource m_269425_() { return magic; }
    public DamageSource m_268989_() { return fall; }
    public DamageSource onFire() { return onFire; }
}
