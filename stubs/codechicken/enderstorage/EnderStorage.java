// Stand-in for the EnderStorage mod: registers the ender chest.
package codechicken.enderstorage;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import codechicken.enderstorage.block.BlockEnderChest;
import codechicken.enderstorage.tile.TileEnderChest;

@Mod("enderstorage")
public final class EnderStorage {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "enderstorage");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "enderstorage");

    /**
     * Only the ender chest is registered in this stub, while the EnderStorage mod also registers
     * an ender tank.
     */
    public static final RegistryObject<Block> ENDER_CHEST = BLOCKS.register("ender_chest", BlockEnderChest::new);
    public static final RegistryObject<BlockEntityType<TileEnderChest>> ENDER_CHEST_ENTITY =
            BLOCK_ENTITIES.register("ender_chest", () ->
                    BlockEntityType.Builder.m_155273_(TileEnderChest::new, ENDER_CHEST.get()).m_58966_(null));

    public EnderStorage(FMLJavaModLoadingContext context) {
        BLOCKS.register(context.getModEventBus());
        BLOCK_ENTITIES.register(context.getModEventBus());
    }
}
