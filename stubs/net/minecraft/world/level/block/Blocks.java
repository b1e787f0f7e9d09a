// Stand-in for Minecraft's Blocks: the vanilla blocks the mod and the stand-ins use, with vanilla strength, light and flammability.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.Containers;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.entity.FurnaceBlockEntity;
import net.minecraft.world.level.block.entity.SpawnerBlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour.Properties;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

public final class Blocks {
    public static final Block f_50016_ = reg("air", new Shaped(p(0, 0).m_60910_().m_222994_().m_60996_().m_280170_(), net.minecraft.world.phys.shapes.Shapes.m_83040_()));
    public static final Block f_50069_ = reg("stone", new Block(p(1.5f, 6).m_60999_()));
    public static final Block f_50440_ = reg("grass_block", new Block(p(0.6f, 0.6f).m_60977_()));
    public static final Block f_50493_ = reg("dirt", new Block(p(0.5f, 0.5f)));
    public static final Block f_50652_ = reg("cobblestone", new Block(p(2, 6).m_60999_()));
    public static final Block f_50705_ = reg("oak_planks", new Block(p(2, 3).m_60918_(SoundType.f_56736_)));
    public static final Block f_50752_ = reg("bedrock", new Block(p(-1, 3600000).m_222994_()));
    public static final Block f_49990_ = reg("water", new LiquidBlock(() -> Fluids.f_76193_, p(100, 100).m_60910_().m_222994_().m_280170_()));
    public static final Block f_49991_ = reg("lava", new LiquidBlock(() -> Fluids.f_76195_, p(100, 100).m_60910_().m_222994_().m_280170_().m_60953_(s -> 15)));
    public static final Block f_49992_ = reg("sand", new Block(p(0.5f, 0.5f)));
    public static final Block f_49994_ = reg("gravel", new Block(p(0.6f, 0.6f)));
    public static final Block GOLD_ORE = reg("gold_ore", ore(3));
    public static final Block f_49996_ = reg("iron_ore", ore(3));
    public static final Block f_152468_ = reg("deepslate_iron_ore", ore(4.5f));
    public static final Block COAL_ORE = reg("coal_ore", ore(3));
    public static final Block COPPER_ORE = reg("copper_ore", ore(3));
    public static final Block REDSTONE_ORE = reg("redstone_ore", ore(3));
    public static final Block LAPIS_ORE = reg("lapis_ore", ore(3));
    public static final Block f_50089_ = reg("diamond_ore", ore(3));
    public static final Block EMERALD_ORE = reg("emerald_ore", ore(3));
    public static final Block f_49999_ = reg("oak_log", new RotatedPillarBlock(p(2, 2).m_60918_(SoundType.f_56736_)));
    public static final Block f_50040_ = reg("piston_head", new Block(p(1.5f, 1.5f)));
    public static final Block f_50058_ = reg("glass", new Block(p(0.3f, 0.3f).m_60955_()));
    public static final Block f_50074_ = reg("gold_block", new Block(p(3, 6).m_60999_().m_60918_(SoundType.f_56743_)));
    public static final Block f_50075_ = reg("iron_block", new Block(p(5, 6).m_60999_().m_60918_(SoundType.f_56743_)));
    public static final Block f_50077_ = reg("tnt", new TntBlock(p(0, 0)));
    public static final Block f_50080_ = reg("obsidian", new Block(p(50, 1200).m_60999_()));
    public static final Block f_50083_ = reg("fire", new FireBlock(p(0, 0).m_280170_().m_60910_().m_60953_(s -> 15).m_222994_().m_60918_(SoundType.f_56745_)));
    public static final Block f_50085_ = reg("spawner", new Holding(p(5, 5).m_60999_().m_60955_(), SpawnerBlockEntity::new, null));
    public static final Block f_50087_ = reg("chest", new Holding(p(2.5f, 2.5f).m_60918_(SoundType.f_56736_), ChestBlockEntity::new, box(1, 0, 1, 15, 14, 15)));
    public static final Block f_50090_ = reg("diamond_block", new Block(p(5, 6).m_60999_().m_60918_(SoundType.f_56743_)));
    public static final Block f_50092_ = reg("wheat", new CropBlock(p(0, 0).m_60910_().m_60977_()));
    public static final Block f_50093_ = reg("farmland", new FarmBlock(p(0.6f, 0.6f).m_60977_()));
    public static final Block f_50094_ = reg("furnace", new Holding(p(3.5f, 3.5f).m_60999_(), FurnaceBlockEntity::new, null));
    public static final Block f_50110_ = reg("moving_piston", new Block(p(-1, 0).m_60988_().m_222994_().m_60955_()));
    public static final Block f_50129_ = reg("clay", new Block(p(0.6f, 0.6f)));
    public static final Block f_50134_ = reg("netherrack", new Block(p(0.4f, 0.4f).m_60999_()));
    public static final Block f_50201_ = reg("enchanting_table", new Shaped(p(5, 1200).m_60999_(), box(0, 0, 0, 16, 12, 16)));
    public static final Block f_50330_ = reg("redstone_block", new Powered(p(5, 6).m_60999_().m_60918_(SoundType.f_56743_).m_60924_((s, l, pos) -> false)));
    public static final Block f_50332_ = reg("hopper", new HopperBlock(p(3, 4.8f).m_60999_().m_60955_().m_60918_(SoundType.f_56743_)));
    public static final Block f_50333_ = reg("quartz_block", new Block(p(0.8f, 0.8f).m_60999_()));
    public static final Block f_50404_ = reg("stone_slab", new SlabBlock(p(2, 6).m_60999_()));
    public static final Block f_50635_ = reg("stone_stairs", new StairBlock(() -> f_50069_.m_49966_(), p(1.5f, 6).m_60999_()));
    public static final Block f_50618_ = reg("barrel", new Holding(p(2.5f, 2.5f).m_60918_(SoundType.f_56736_), BarrelBlockEntity::new, null));

    static {
        FireBlock.setFlammable(f_50705_, 5, 20);
        FireBlock.setFlammable(f_49999_, 5, 5);
        FireBlock.setFlammable(f_50077_, 15, 100);
    }

    private Blocks() {}

    private static Properties p(float destroy, float explosion) { return Properties.m_284310_().m_60913_(destroy, explosion); }
    private static Block ore(float strength) { return new Block(p(strength, 3).m_60999_()); }
    private static VoxelShape box(double x1, double y1, double z1, double x2, double y2, double z2) { return Block.m_49796_(x1, y1, z1, x2, y2, z2); }
    private static <T extends Block> T reg(String id, T block) { return Registry.register(BuiltInRegistries.f_256975_, "minecraft:" + id, block); }

    private static class Shaped extends Block {
        private final VoxelShape shape;

        Shaped(Properties properties, VoxelShape shape) { super(properties); this.shape = shape; }

        @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return shape; }
        @Override public RenderShape m_7514_(BlockState state) { return state.m_60795_() ? RenderShape.INVISIBLE : RenderShape.MODEL; }
    }

    private static final class Powered extends Block {
        Powered(Properties properties) { super(properties); }

        @Override public boolean m_7899_(BlockState state) { return true; }
        @Override public int m_6378_(BlockState state, BlockGetter level, BlockPos pos, Direction direction) { return 15; }
    }

    private static final class Holding extends BaseEntityBlock {
        private final java.util.function.BiFunction<BlockPos, BlockState, BlockEntity> factory;
        private final VoxelShape shape;

        Holding(Properties properties, java.util.function.BiFunction<BlockPos, BlockState, BlockEntity> factory, VoxelShape shape) {
            super(properties);
            this.factory = factory;
            this.shape = shape;
        }

        /**
         * No use hook is overridden, so right-clicking one of these blocks gives PASS and opens no
         * menu, unlike Minecraft's chest, furnace and barrel.
         */
        @Override public BlockEntity m_142194_(BlockPos pos, BlockState state) { return factory.apply(pos, state); }
        /**
         * Every holder renders as MODEL here, while Minecraft's chest renders as
         * ENTITYBLOCK_ANIMATED.
         */
        @Override public RenderShape m_7514_(BlockState state) { return RenderShape.MODEL; }

        @Override public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
            return shape == null ? super.m_5940_(state, level, pos, context) : shape;
        }

        /**
         * Unlike Minecraft's containers, this sends no comparator-output update to neighbours
         * after the contents drop.
         */
        @Override public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState next, boolean moving) {
            if (!state.m_60713_(next.m_60734_()) && level.m_7702_(pos) instanceof net.minecraft.world.Container inventory)
                Containers.m_19002_(level, pos, inventory);
            super.m_6810_(state, level, pos, next, moving);
        }
    }
}
