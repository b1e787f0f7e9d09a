// Stand-in for tc4revival's brainy zombie: a zombie variant (thaumcraft:brainy_zombie).
package tc4revival.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.level.Level;

public class BrainyZombieEntity extends Zombie {
    public BrainyZombieEntity(EntityType<? extends Zombie> type, Level level) { super(type, level); }
}
