/*
 * A MobEffect subclass that adds nothing; category and colour go straight to the superclass.
 */
package dorririo;

import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;

class ImbuedEffect extends MobEffect {
    ImbuedEffect(MobEffectCategory category, int color) {
        super(category, color);
    }
}
