// Stand-in for the ComputerCraft mod: registers the normal computer and turtle, and the turtle upgrade serialisers; holds the client turtle modellers.
package dan200.computercraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegistryBuilder;
import net.minecraftforge.registries.RegistryObject;

import dan200.computercraft.api.client.turtle.TurtleUpgradeModeller;
import dan200.computercraft.api.turtle.TurtleUpgradeSerialiser;
import dan200.computercraft.shared.computer.ComputerBlock;
import dan200.computercraft.shared.computer.ComputerBlockEntity;
import dan200.computercraft.shared.turtle.TurtleBlockEntity;
import dan200.computercraft.shared.turtle.TurtleUpgrades;

@Mod("computercraft")
public final class ComputerCraft {
    private static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "computercraft");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "computercraft");
    private static final DeferredRegister<TurtleUpgradeSerialiser<?>> SERIALISERS =
            DeferredRegister.create(TurtleUpgradeSerialiser.registryId(), "computercraft");

    public static final RegistryObject<Block> COMPUTER = BLOCKS.register("computer_normal", () -> new ComputerBlock(false));
    /**
     * The turtle is a ComputerBlock flagged true. ComputerCraft itself has a separate turtle block
     * class and also registers advanced and command computers and turtles, none of which this stub
     * has.
     */
    public static final RegistryObject<Block> TURTLE = BLOCKS.register("turtle_normal", () -> new ComputerBlock(true));
    public static final RegistryObject<BlockEntityType<ComputerBlockEntity>> COMPUTER_ENTITY =
            BLOCK_ENTITIES.register("computer_normal", () ->
                    BlockEntityType.Builder.m_155273_(ComputerBlockEntity::new, COMPUTER.get()).m_58966_(null));
    public static final RegistryObject<BlockEntityType<TurtleBlockEntity>> TURTLE_ENTITY =
            BLOCK_ENTITIES.register("turtle_normal", () ->
                    BlockEntityType.Builder.m_155273_(TurtleBlockEntity::new, TURTLE.get()).m_58966_(null));
    public static final Supplier<IForgeRegistry<TurtleUpgradeSerialiser<?>>> TURTLE_SERIALISERS =
            SERIALISERS.makeRegistry(RegistryBuilder::new);

    public static final Map<TurtleUpgradeSerialiser<?>, TurtleUpgradeModeller<?>> TURTLE_MODELLERS = new HashMap<>();

    public ComputerCraft(FMLJavaModLoadingContext context) {
        BLOCKS.register(context.getModEventBus());
        BLOCK_ENTITIES.register(context.getModEventBus());
        SERIALISERS.register(context.getModEventBus());
        MinecraftForge.EVENT_BUS.register(TurtleUpgrades.class);
    }
}
