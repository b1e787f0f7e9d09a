// Stand-in for the Botania mod: registers the mana burst entity and the lenses.
package vazkii.botania;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import vazkii.botania.common.entity.ManaBurstEntity;
import vazkii.botania.common.item.BotaniaItems;

@Mod("botania")
public final class Botania {
    private static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "botania");
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "botania");

    public Botania(FMLJavaModLoadingContext context) {
        ENTITIES.register("mana_burst", () -> EntityType.Builder.<ManaBurstEntity>m_20704_(ManaBurstEntity::new,
                MobCategory.MISC).m_20712_("botania:mana_burst"));
        // Only the damage lens is registered in this stub; Botania registers many more items.
        ITEMS.register("lens_damage", () -> BotaniaItems.lensDamage);
        ENTITIES.register(context.getModEventBus());
        ITEMS.register(context.getModEventBus());
    }
}
