// Stand-in for tc4revival's TCEntities: the golem and brainy zombie entity types under thaumcraft: ids.
package tc4revival.content;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCEntities {
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "thaumcraft");
    public static final RegistryObject<EntityType<GolemEntity>> GOLEM = ENTITIES.register("golem",
            () -> EntityType.Builder.<GolemEntity>m_20704_(GolemEntity::new, MobCategory.CREATURE).m_20699_(0.4F, 0.95F).m_20712_("thaumcraft:golem"));
    public static final RegistryObject<EntityType<BrainyZombieEntity>> BRAINY_ZOMBIE = ENTITIES.register("brainy_zombie",
            () -> EntityType.Builder.<BrainyZombieEntity>m_20704_(BrainyZombieEntity::new, MobCategory.MONSTER).m_20699_(0.6F, 1.95F)
                    .m_20712_("thaumcraft:brainy_zombie"));

    private TCEntities() {}
}
