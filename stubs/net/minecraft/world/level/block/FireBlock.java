// Stand-in for Minecraft's FireBlock: vanilla fire with its side faces and the flammability table.
package net.minecraft.world.level.block;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class FireBlock extends BaseFireBlock {
    public static final IntegerProperty f_53408_ = IntegerProperty.m_61631_("age", 0, 15);
    public static final BooleanProperty f_53409_ = BooleanProperty.m_61465_("north");
    public static final BooleanProperty f_53410_ = BooleanProperty.m_61465_("east");
    public static final BooleanProperty f_53411_ = BooleanProperty.m_61465_("south");
    public static final BooleanProperty f_53412_ = BooleanProperty.m_61465_("west");
    public static final BooleanProperty f_53413_ = BooleanProperty.m_61465_("up");
    private static final Map<Direction, BooleanProperty> FACES = Map.of(Direction.NORTH, f_53409_, Direction.EAST, f_53410_,
            Direction.SOUTH, f_53411_, Direction.WEST, f_53412_, Direction.UP, f_53413_);
    /**
     * These static tables start empty and change only through setFlammable, whereas Minecraft's
     * FireBlock keeps its odds per instance and fills them at startup with the vanilla flammable
     * blocks.
     */
    private static final Map<Block, Integer> IGNITE = new HashMap<>(), BURN = new HashMap<>();

    public FireBlock(Properties properties) {
        super(properties, 1.0F);
        BlockState s = m_49966_().m_61124_(f_53408_, 0);
        for (BooleanProperty p : FACES.values()) s = s.m_61124_(p, false);
        m_49959_(s);
    }

    public static void setFlammable(Block block, int ignite, int burn) { IGNITE.put(block, ignite); BURN.put(block, burn); }
    public static int burnOdds(BlockState state) { return BURN.getOrDefault(state.m_60734_(), 0); }
    public static int igniteOdds(BlockState state) { return IGNITE.getOrDefault(state.m_60734_(), 0); }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_53408_, f_53409_, f_53410_, f_53411_, f_53412_, f_53413_);
    }

    @Override protected boolean m_7599_(BlockState state) { return state.isFlammable(null, null, Direction.UP); }

    private BlockState faces(BlockGetter level, BlockPos pos, BlockState state) {
        BlockPos below = pos.m_7495_();
        BlockState support = level.m_8055_(below);
        boolean floor = support.m_60783_(level, below, Direction.UP) || support.isFlammable(level, below, Direction.UP);
        for (Map.Entry<Direction, BooleanProperty> e : FACES.entrySet()) {
            BlockPos next = pos.m_121945_(e.getKey());
            state = state.m_61124_(e.getValue(), !floor && level.m_8055_(next).isFlammable(level, next, e.getKey().m_122424_()));
        }
        return state;
    }

    @Override public BlockState m_5573_(BlockPlaceContext context) { return faces(context.m_43725_(), context.m_8083_(), m_49966_()); }

    @Override public boolean m_7898_(BlockState state, LevelReader level, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        if (level.m_8055_(below).m_60783_(level, below, Direction.UP)) return true;
        for (Direction d : Direction.values())
            if (level.m_8055_(pos.m_121945_(d)).isFlammable(level, pos.m_121945_(d), d.m_122424_())) return true;
        return false;
    }

    @Override public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return m_7898_(state, level, pos) ? faces(level, pos, state) : Blocks.f_50016_.m_49966_();
    }

    @Override public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        super.m_6807_(state, level, pos, old, moving);
        level.m_186460_(pos, this, 30 + level.f_46441_.m_188503_(10));
    }

    /**
     * The tick here never spreads fire, burns neighbours away or checks rain, and removes age-15
     * fire with no regard to the block below, whereas Minecraft's FireBlock does all of these and
     * keeps fire burning on infiniburn blocks.
     */
    @Override public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        level.m_186460_(pos, this, 30 + random.m_188503_(10));
        if (!level.m_46469_().m_46207_(GameRules.f_46131_)) return;
        if (!state.m_60710_(level, pos)) { level.m_7471_(pos, false); return; }
        int age = state.m_61143_(f_53408_);
        boolean fuel = false;
        for (Direction d : Direction.values()) fuel |= level.m_8055_(pos.m_121945_(d)).isFlammable(level, pos.m_121945_(d), d.m_122424_());
        if (!fuel && age > 3 || age == 15 && random.m_188503_(4) == 0) { level.m_7471_(pos, false); return; }
        if (age < 15) level.m_7731_(pos, state.m_61124_(f_53408_, Math.min(15, age + random.m_188503_(3) / 2)), 4);
    }
}
