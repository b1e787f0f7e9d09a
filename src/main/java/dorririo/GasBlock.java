/*
 * Invisible gas block built in configurations chosen by the shadow and temporary flags.
 * Non-temporary gas carries POWER from 0 to 4. On m_213897_ with power above 0, it clears its own
 * power and writes power minus one into each neighbour that passes m_60795_ and is not this block.
 * Each new neighbour schedules its own follow-up via m_6807_, so power 4 reaches four steps out.
 * Temporary gas ignores POWER for spreading. It reschedules itself while a player carrying a
 * bright nitor, in the inventory or a Curios slot, is within range, and otherwise removes itself.
 * m_213898_ forwards to the same logic, and m_214162_ occasionally emits particles.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import thaumcraft.api.fx.LegacyEffects;

import top.theillusivec4.curios.api.CuriosApi;

public final class GasBlock extends Block {
    /**
     * The default state is set to 0, which does not spread.
     */
    public static final IntegerProperty POWER = IntegerProperty.m_61631_("power", 0, 4);

    private final boolean shadow;
    private final boolean temporary;

    public GasBlock(boolean shadow, boolean temporary) {
        // The light lambda gives shadow gas 0, temporary gas at POWER 1 gives 15, and any other
        // case gives 12.
        super(Properties.m_284310_()
                .m_60996_()
                .m_60910_()
                .m_60955_()
                .m_280170_()
                .m_222994_()
                .m_60977_()
                .m_60953_(state -> shadow
                        ? 0
                        : temporary && state.m_61143_(POWER) == 1 ? 15 : 12));
        this.shadow = shadow;
        this.temporary = temporary;
        m_49959_(f_49792_.m_61090_().m_61124_(POWER, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(POWER);
    }

    @Override
    public boolean canEntityDestroy(BlockState state, BlockGetter level, BlockPos pos, Entity entity) {
        return false;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.INVISIBLE;
    }

    @Override
    public int m_7753_(BlockState state, BlockGetter level, BlockPos pos) {
        // Shadow gas answers 15 here and false from m_7420_; other gas answers 0 and true.
        return shadow ? 15 : 0;
    }

    @Override
    public boolean m_7420_(BlockState state, BlockGetter level, BlockPos pos) {
        return !shadow;
    }

    @Override
    public void m_6807_(BlockState state, Level level, BlockPos pos, BlockState old, boolean moving) {
        if (!level.f_46443_) {
            // Temporary gas waits delay(level) before its first check, other gas waits 10, and
            // nothing is scheduled when f_46443_ is true.
            level.m_186460_(pos, this, temporary ? delay(level) : 10);
        }
    }

    private int delay(Level level) {
        // 60 in the dimension equal to Level.f_46429_, and 20 in any other.
        return level.m_46472_() == Level.f_46429_ ? 60 : 20;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // A chance of 0.03 fires about once in 33 calls, and 0.0075 about once in 133.
        float chance = temporary ? 0.03F : 0.0075F;
        if (random.m_188501_() < chance) {
            gasEffect(level, pos);
        }
    }

    private void gasEffect(Level level, BlockPos pos) {
        if (shadow) {
            // Shadow gas emits only the dark wisp and returns, skipping the coloured sparkle.
            LegacyEffects.emit(level, "dark_wisp", pos.m_252807_(), Vec3.f_82478_, 0x101010,
                    0.125F, 40, 1, 0.0F, -0.02F);
            return;
        }
        int color = temporary ? 0xEE3333 : 0xCCCC33;
        float size = 1.0F;
        int age = 1;
        float fall = 0.0F;
        LegacyEffects.sparkle(level, pos.m_252807_(), color, size, age, fall);
    }

    @Override
    public void m_213898_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // Random ticks run the same nitor check or spread step as scheduled ticks.
        m_213897_(state, level, pos, random);
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel world, BlockPos pos, RandomSource random) {
        if (temporary) {
            // At POWER 1 the search box reaches 6 below to 6 above the block's coordinates on each
            // axis; at any other power it reaches 1 each way.
            int range = state.m_61143_(POWER) == 1 ? 6 : 1;
            boolean present = world.m_45976_(Player.class, new AABB(
                            pos.m_123341_() - range, pos.m_123342_() - range, pos.m_123343_() - range,
                            pos.m_123341_() + range, pos.m_123342_() + range, pos.m_123343_() + range))
                    .stream()
                    .anyMatch(player -> player.m_150109_().m_36063_(
                            new ItemStack(Tinkerer.BRIGHT_NITOR.get()))
                            || CuriosApi.getCuriosInventory(player)
                            .map(inventory -> inventory.findFirstCurio(Tinkerer.BRIGHT_NITOR.get()).isPresent())
                            .orElse(false));
            if (!present) {
                // With no nitor carrier in range the gas is removed; otherwise the check repeats
                // after delay(world).
                world.m_7471_(pos, false);
            } else {
                world.m_186460_(pos, this, delay(world));
            }
            return;
        }
        int power = state.m_61143_(POWER);
        if (power == 0) {
            return;
        }
        // Power is cleared first, so this block spreads once per charge, with flag 2 here and flag
        // 3 for new neighbours. For example, POWER 3 writes POWER 2 into each qualifying
        // neighbour.
        world.m_7731_(pos, state.m_61124_(POWER, 0), 2);
        for (Direction direction : Direction.values()) {
            BlockPos next = pos.m_121945_(direction);
            if (world.m_151570_(next) || !world.m_46805_(next)) {
                continue;
            }
            BlockState target = world.m_8055_(next);
            if (target.m_60795_() && !target.m_60713_(this)) {
                world.m_7731_(next, m_49966_().m_61124_(POWER, power - 1), 3);
            }
        }
        gasEffect(world, pos);
    }
}
