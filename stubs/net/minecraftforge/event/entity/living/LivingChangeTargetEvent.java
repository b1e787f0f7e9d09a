// Stand-in for Forge's LivingChangeTargetEvent: a mob is about to change its attack target.
package net.minecraftforge.event.entity.living;

import net.minecraft.world.entity.LivingEntity;
import net.minecraftforge.eventbus.api.Cancelable;

@Cancelable
public class LivingChangeTargetEvent extends LivingEvent {
    public interface ILivingTargetType {
    }

    public enum LivingTargetType implements ILivingTargetType { MOB_TARGET, BEHAVIOR_TARGET }

    private final LivingEntity newTarget;

    /**
     * The target type is ignored, and unlike Forge, no setter can replace the target.
     */
    public LivingChangeTargetEvent(LivingEntity entity, LivingEntity originalTarget, ILivingTargetType targetType) {
        super(entity);
        this.newTarget = originalTarget;
    }

    public LivingEntity getNewTarget() {
        return newTarget;
    }
}
