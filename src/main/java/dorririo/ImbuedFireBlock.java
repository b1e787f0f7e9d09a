/*
 * A fire block bound to an aspect string that, rather than burning its neighbours away, asks
 * ImbuedFireRules to convert them. Its state holds AGE and five face flags borrowed from
 * FireBlock, and visualState recomputes those flags on placement and on neighbour updates. Each
 * tick reschedules itself, then acts only when both TinkererConfig switches and the game rule
 * f_46131_ allow it. When acting, it may remove itself, occasionally convert all of its
 * neighbours, age, and spread fire into nearby air cells that border convertible blocks.
 */
package dorririo;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BiomeTags;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.BaseFireBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.TntBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public final class ImbuedFireBlock extends BaseFireBlock {
    /**
     * Age 0 marks a fire that survives without fuel. An aged fire dies once no neighbour can
     * convert, and age 15 stops both aging and spreading.
     */
    public static final IntegerProperty AGE = IntegerProperty.m_61631_("age", 0, 15);
    /**
     * Reuses FireBlock's side properties so one set of face flags can be used for this block. DOWN
     * has no entry, so it gets no flag.
     */
    private static final Map<Direction, BooleanProperty> FACES = Map.of(
            Direction.NORTH, FireBlock.f_53409_, Direction.SOUTH, FireBlock.f_53411_,
            Direction.EAST, FireBlock.f_53410_, Direction.WEST, FireBlock.f_53412_,
            Direction.UP, FireBlock.f_53413_);
    /**
     * Compared against "perditio" by delay and passed to every ImbuedFireRules call.
     */
    private final String aspect;

    public ImbuedFireBlock(String aspect) {
        super(BlockBehaviour.Properties.m_284310_().m_280170_()
                .m_60910_().m_60966_().m_60953_(state -> 15)
                .m_60918_(SoundType.f_56745_).m_222994_(), 1.0F);
        this.aspect = aspect;
        // The default state starts at age 0 with every face flag false.
        BlockState state = f_49792_.m_61090_().m_61124_(AGE, 0);
        for (BooleanProperty face : FACES.values()) state = state.m_61124_(face, false);
        m_49959_(state);
    }

    public String aspect() { return aspect; }

    @Override public BlockState m_5573_(BlockPlaceContext context) {
        return visualState(m_49966_(), context.m_43725_(), context.m_8083_());
    }

    @Override protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Must register the same five FireBlock properties that FACES uses, or setting them on
        // this block's states would throw.
        builder.m_61104_(AGE, FireBlock.f_53409_, FireBlock.f_53411_, FireBlock.f_53410_, FireBlock.f_53412_, FireBlock.f_53413_);
    }

    public BlockState visualState(BlockState state, BlockGetter world, BlockPos pos) {
        BlockPos below = pos.m_7495_();
        BlockState support = world.m_8055_(below);
        // A face flag can only be set when there is no floor. For example, fire over stone beside
        // a log shows no faces, but fire floating beside a log to the north sets NORTH.
        boolean floor = support.m_60783_(world, below, Direction.UP) || support.isFlammable(world, below, Direction.UP);
        for (Map.Entry<Direction, BooleanProperty> entry : FACES.entrySet()) {
            BlockPos next = pos.m_121945_(entry.getKey());
            state = state.m_61124_(entry.getValue(),
                    !floor && world.m_8055_(next).isFlammable(world, next, entry.getKey().m_122424_()));
        }
        return state;
    }

    @Override protected boolean m_7599_(BlockState state) { return !state.m_60795_(); }

    @Override public boolean m_7898_(BlockState state, LevelReader world, BlockPos pos) {
        return true;
    }

    @Override public BlockState m_7417_(BlockState state, Direction direction, BlockState neighbor,
                                           LevelAccessor world, BlockPos pos, BlockPos neighborPos) {
        return visualState(state, world, pos);
    }

    /**
     * "perditio" fire retriggers roughly every tick, and all other aspects wait 200 ticks.
     */
    private int delay() { return aspect.equals("perditio") ? 1 : 200; }

    @Override public void m_6807_(BlockState state, Level world, BlockPos pos, BlockState old, boolean moving) {
        BlockState rendered = visualState(state, world, pos);
        // The flag-2 update only runs when the face flags actually changed.
        if (rendered != state) world.m_7731_(pos, rendered, 2);
        // The random part adds 0 to 9 ticks, so a first tick lands after 1 to 10 ticks for
        // perditio and 200 to 209 otherwise.
        world.m_186460_(pos, this, delay() + world.f_46441_.m_188503_(10));
    }

    /**
     * Reports whether any of the six loaded neighbours has a conversion. This serves both as the
     * survival test and as the condition for spreading into a cell.
     */
    private boolean fuel(ServerLevel world, BlockPos pos) {
        for (Direction direction : Direction.values()) {
            BlockPos next = pos.m_121945_(direction);
            if (world.m_46805_(next) && ImbuedFireRules.transform(aspect, world, next) != null) return true;
        }
        return false;
    }

    private void transformOrSet(ServerLevel world, BlockPos pos, BlockState fallback) {
        BlockState converted = ImbuedFireRules.transform(aspect, world, pos);
        // A conversion always wins over the fallback, so a convertible block is converted and
        // never simply replaced with fire or air.
        world.m_7731_(pos, converted != null ? converted : fallback, 3);
    }

    @Override public void m_213897_(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
        // Rescheduling happens before any early return, so the fire keeps ticking, every 200 to
        // 202 ticks, even while the config switches are off.
        world.m_186460_(pos, this, (TinkererConfig.FIRE.get() && TinkererConfig.FIRE_SPREAD.get() ? delay() : 200) + random.m_188503_(3));
        if (!TinkererConfig.FIRE.get() || !TinkererConfig.FIRE_SPREAD.get()
                || !world.m_46469_().m_46207_(GameRules.f_46131_)) return;
        // Removes the fire when m_46758_ holds at its own position or at any horizontal neighbour.
        if (world.m_46758_(pos) || Direction.Plane.HORIZONTAL.m_122557_()
                .anyMatch(direction -> world.m_46758_(pos.m_121945_(direction)))) {
            world.m_7471_(pos, false);
            return;
        }

        int age = state.m_61143_(AGE);
        boolean fuel = fuel(world, pos);
        // A fresh age-0 fire survives with no fuel, but any aged fire without fuel is removed.
        if (age != 0 && !fuel) {
            world.m_7471_(pos, false);
            return;
        }
        // With a 1 in 20 chance, every convertible neighbour is converted at once.
        if (fuel && random.m_188503_(20) == 0) {
            for (Direction direction : Direction.values()) {
                BlockPos next = pos.m_121945_(direction);
                if (!world.m_46805_(next)) continue;
                BlockState converted = ImbuedFireRules.transform(aspect, world, next);
                if (converted != null) world.m_7731_(next, converted, 3);
            }
        }
        if (age >= 15) return;
        // random(3)/2 yields 0, 0 or 1, so age rises by one with a 1 in 3 chance. Age 0 never ages
        // through this line.
        if (age > 0) world.m_7731_(pos, state.m_61124_(AGE, Math.min(15, age + random.m_188503_(3) / 2)), 2);

        boolean humid = world.m_204166_(pos).m_203656_(BiomeTags.f_263839_);
        for (Direction direction : Direction.values()) {
            BlockPos next = pos.m_121945_(direction);
            if (!world.m_46805_(next)) continue;
            BlockState target = world.m_8055_(next);
            BlockState conversion = ImbuedFireRules.transform(aspect, world, next);
            // A convertible neighbour counts as 100, so it catches when a roll below 300 is under
            // 100, a 1 in 3 chance, or 2 in 5 in humid biomes. Blocks for which result holds count
            // as 0 and never catch.
            int flammability = conversion != null ? 100
                    : ImbuedFireRules.result(aspect, target) ? 0
                            : target.getFlammability(world, next, direction.m_122424_());
            if (random.m_188503_(humid ? 250 : 300) >= flammability) continue;
            // TNT is detected before the block is overwritten, because afterwards the state is
            // gone.
            boolean tnt = target.m_60713_(Blocks.f_50077_);
            // At age 0, random(10) < 5 gives fire half the time. The new age is at least 1 and
            // gains one more only when random(5) rolls 4.
            transformOrSet(world, next, random.m_188503_(age + 10) < 5 && !world.m_46758_(next)
                    ? m_49966_().m_61124_(AGE, Math.max(1, Math.min(15, age + random.m_188503_(5) / 4)))
                    : Blocks.f_50016_.m_49966_());
            if (tnt) TntBlock.m_57433_(world, next);
        }

        for (int x = -1; x <= 1; ++x)
            for (int z = -1; z <= 1; ++z)
                for (int y = -1; y <= 2; ++y) {
                    if (x == 0 && y == 0 && z == 0) continue;
                    BlockPos next = pos.m_7918_(x, y, z);
                    if (!world.m_46805_(next) || !world.m_46859_(next) || !fuel(world, next)) continue;
                    // Integer maths: age 0 gives 5 + 70 = 75, so the roll of 0 to 99 passes 76
                    // times in 100, and a humid biome halves the chance to 37.
                    int chance = 170 / (age + 30) + 70;
                    if (humid) chance /= 2;
                    if (random.m_188503_(100) <= chance && !world.m_46758_(next)
                            && !Direction.Plane.HORIZONTAL.m_122557_()
                                    .anyMatch(direction -> world.m_46758_(next.m_121945_(direction)))) {
                        world.m_7731_(next, m_49966_().m_61124_(AGE, Math.min(age + 1, 15)), 3);
                    }
                }
    }
}
