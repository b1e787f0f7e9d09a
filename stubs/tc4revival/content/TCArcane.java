// Stand-in for tc4revival's TCArcane: the host's blocks and block entity types under thaumcraft: ids.
package tc4revival.content;

import java.util.List;
import java.util.function.BiFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class TCArcane {
    public static final DeferredRegister<Block> BLOCKS = DeferredRegister.create(ForgeRegistries.BLOCKS, "thaumcraft");
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(ForgeRegistries.BLOCK_ENTITY_TYPES, "thaumcraft");

    static final List<String> PLAIN = List.of("cinnabar_ore", "amber_ore", "greatwood_planks", "silverwood_planks",
            "greatwood_log", "silverwood_log", "greatwood_leaves", "silverwood_leaves", "amber_block", "obsidian_tile",
            "warding_paving_stone", "thaumium_block", "tallow_block", "arcane_stone", "arcane_stone_bricks");
    static {
        for (String id : PLAIN) BLOCKS.register(id, () -> new Block(properties()));
    }

    public static final RegistryObject<Block> OBSIDIAN_TOTEM = BLOCKS.register("obsidian_totem", () -> new Block(properties()));
    public static final RegistryObject<Block> TRAVEL_PAVING = BLOCKS.register("travel_paving_stone", () -> new Block(properties()));
    public static final RegistryObject<Block> NITOR = BLOCKS.register("nitor", () -> new Block(properties()));
    public static final RegistryObject<Block> LAMP_AIR = BLOCKS.register("lamp_air", () -> new Block(properties()));
    public static final RegistryObject<Block> PORTABLE_HOLE = BLOCKS.register("portable_hole", () -> new Block(properties()));
    static final RegistryObject<Block> ARCANE_BORE_BASE = BLOCKS.register("arcane_bore_base", () -> new Block(properties()));

    public static final RegistryObject<Block> BLOCK = machine("arcane_workbench", ArcaneWorkbenchBlockEntity::new);
    public static final RegistryObject<Block> ESSENTIA_JAR = BLOCKS.register("essentia_jar", () -> new EssentiaJarBlock(properties()));
    public static final RegistryObject<Block> ESSENTIA_TUBE = machine("essentia_tube", EssentiaTubeBlockEntity::new);
    public static final RegistryObject<Block> ARCANE_EAR = machine("arcane_ear", ArcaneEarBlockEntity::new);
    public static final RegistryObject<Block> ARCANE_PEDESTAL = machine("arcane_pedestal", ArcanePedestalBlockEntity::new);
    public static final RegistryObject<Block> CRUCIBLE = BLOCKS.register("crucible", () -> new CrucibleBlock(properties()));
    public static final RegistryObject<Block> BRAIN_JAR = machine("brain_jar", BrainJarBlockEntity::new);
    public static final RegistryObject<Block> DECONSTRUCTION_TABLE = machine("deconstruction_table", DeconstructionTableBlockEntity::new);
    public static final RegistryObject<Block> ARCANE_BORE = machine("arcane_bore", ArcaneBoreBlockEntity::new);
    public static final RegistryObject<Block> AURA_NODE = machine("aura_node", AuraNodeBlockEntity::new);

    public static final RegistryObject<BlockEntityType<ArcaneWorkbenchBlockEntity>> ARCANE_WORKBENCH_ENTITY =
            type("arcane_workbench", ArcaneWorkbenchBlockEntity::new, BLOCK);
    public static final RegistryObject<BlockEntityType<EssentiaJarBlockEntity>> ESSENTIA_JAR_ENTITY =
            type("essentia_jar", EssentiaJarBlockEntity::new, ESSENTIA_JAR);
    public static final RegistryObject<BlockEntityType<EssentiaTubeBlockEntity>> ESSENTIA_TUBE_ENTITY =
            type("essentia_tube", EssentiaTubeBlockEntity::new, ESSENTIA_TUBE);
    public static final RegistryObject<BlockEntityType<ArcaneEarBlockEntity>> ARCANE_EAR_ENTITY =
            type("arcane_ear", ArcaneEarBlockEntity::new, ARCANE_EAR);
    public static final RegistryObject<BlockEntityType<ArcanePedestalBlockEntity>> ARCANE_PEDESTAL_ENTITY =
            type("arcane_pedestal", ArcanePedestalBlockEntity::new, ARCANE_PEDESTAL);
    public static final RegistryObject<BlockEntityType<CrucibleBlockEntity>> CRUCIBLE_ENTITY =
            type("crucible", CrucibleBlockEntity::new, CRUCIBLE);
    public static final RegistryObject<BlockEntityType<BrainJarBlockEntity>> BRAIN_JAR_ENTITY =
            type("brain_jar", BrainJarBlockEntity::new, BRAIN_JAR);
    public static final RegistryObject<BlockEntityType<DeconstructionTableBlockEntity>> DECONSTRUCTION_TABLE_ENTITY =
            type("deconstruction_table", DeconstructionTableBlockEntity::new, DECONSTRUCTION_TABLE);
    public static final RegistryObject<BlockEntityType<ArcaneBoreBlockEntity>> ARCANE_BORE_ENTITY =
            type("arcane_bore", ArcaneBoreBlockEntity::new, ARCANE_BORE);
    public static final RegistryObject<BlockEntityType<AuraNodeBlockEntity>> AURA_NODE_ENTITY =
            type("aura_node", AuraNodeBlockEntity::new, AURA_NODE);

    private static BlockBehaviour.Properties properties() { return BlockBehaviour.Properties.m_60926_(Blocks.f_50069_); }

    private static RegistryObject<Block> machine(String id, BiFunction<BlockPos, BlockState, BlockEntity> factory) {
        return BLOCKS.register(id, () -> new ArcaneMachineBlock(properties(), factory));
    }

    private static <T extends BlockEntity> RegistryObject<BlockEntityType<T>> type(String id, BlockEntityType.BlockEntitySupplier<T> factory,
                                                                                  RegistryObject<Block> block) {
        return BLOCK_ENTITIES.register(id, () -> BlockEntityType.Builder.m_155273_(factory, block.get()).m_58966_(null));
    }

    private TCArcane() {}
}
