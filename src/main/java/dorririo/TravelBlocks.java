/*
 * Defines paving blocks that give a living entity two short mob effects when it steps on them,
 * plus a ward slab that fills up to two air blocks above itself with invisible barrier blocks. The
 * barrier blocks movement only for living non-players, and only while a ward slab one or two
 * blocks below is active. Slab and barrier each keep a self-rescheduling tick loop from placement
 * on: the slab every 5 ticks and the barrier every 20. A barrier removes itself once no ward slab
 * lies within two blocks below it.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import tc4revival.content.TCArcane;

public final class TravelBlocks {
    private TravelBlocks() {
    }

    static void boost(Level world, Entity entity) {
        // Runs only when world.f_46443_ is false; each m_141947_ override calls it before the
        // superclass behaviour, so repeated steps keep refreshing the 40-tick effects (amplifier 1
        // and amplifier 0).
        if (!world.f_46443_ && entity instanceof LivingEntity living) {
            living.m_7292_(new MobEffectInstance(MobEffects.f_19596_, 40, 1));
            living.m_7292_(new MobEffectInstance(MobEffects.f_19603_, 40, 0));
        }
    }

    public static final class TravelSlab extends SlabBlock {
        public TravelSlab() {
            super(BlockBehaviour.Properties.m_60926_(Blocks.f_50404_).m_60913_(0.8f, 10.0f));
        }

        @Override
        public void m_141947_(Level world, BlockPos pos, BlockState state, Entity entity) {
            boost(world, entity);
            super.m_141947_(world, pos, state, entity);
        }
    }

    public static final class TravelStairs extends StairBlock {
        public TravelStairs() {
            // The supplier defers reading TCArcane.TRAVEL_PAVING until the stair needs its base
            // state.
            super(() -> TCArcane.TRAVEL_PAVING.get().m_49966_(),
                    BlockBehaviour.Properties.m_60926_(Blocks.f_50635_).m_60913_(2.0f, 10.0f));
        }

        @Override
        public void m_141947_(Level world, BlockPos pos, BlockState state, Entity entity) {
            boost(world, entity);
            super.m_141947_(world, pos, state, entity);
        }
    }

    public static final class WardSlab extends SlabBlock {
        public WardSlab() {
            super(BlockBehaviour.Properties.m_60926_(Blocks.f_50404_)
                    .m_60913_(0.8f, 10.0f).m_60922_((state, world, pos, type) -> false));
        }

        @Override
        public void m_141947_(Level world, BlockPos pos, BlockState state, Entity entity) {
            boost(world, entity);
            super.m_141947_(world, pos, state, entity);
        }

        @Override
        public void m_6807_(BlockState state, Level world, BlockPos pos,
                BlockState previous, boolean moving) {
            super.m_6807_(state, world, pos, previous, moving);
            // Schedules the first tick, which starts the loop that m_213897_ keeps going.
            world.m_186460_(pos, this, 5);
        }

        @Override
        public void m_213897_(BlockState state, ServerLevel world, BlockPos pos,
                RandomSource random) {
            // The search box spans one block below to three above the slab, one block wide, grown
            // by 0.1 on each side; only living non-players with m_20096_ false are pushed.
            if (!world.m_276867_(pos)) {
                for (LivingEntity living : world.m_45976_(LivingEntity.class,
                        new AABB(pos.m_123341_(), pos.m_123342_() - 1, pos.m_123343_(),
                                pos.m_123341_() + 1, pos.m_123342_() + 3, pos.m_123343_() + 1)
                                .m_82400_(0.1d))) {
                    if (!(living instanceof Player) && !living.m_20096_()) {
                        // Yaw 0 gives a motion of (0, -0.1, -0.2), and yaw 90 gives about (0.2,
                        // -0.1, 0); this is the opposite of where the yaw points under Minecraft's
                        // facing convention, plus a slight downward pull.
                        double yaw = Math.toRadians(living.m_146908_());
                        living.m_5997_(Math.sin(yaw) * 0.2d, -0.1d, -Math.cos(yaw) * 0.2d);
                    }
                }
            }
            // Fills heights 1 and 2, matching the two offsets that WardBarrier.source searches; it
            // skips positions where m_46805_ is false, non-empty states, and TCArcane.LAMP_AIR.
            for (int height = 1; height <= 2; height++) {
                BlockPos target = pos.m_6630_(height);
                BlockState old = world.m_8055_(target);
                if (world.m_46805_(target) && old.m_60795_()
                        && !old.m_60713_(TCArcane.LAMP_AIR.get())) {
                    // Flag 3 is passed through to m_7731_ unchanged.
                    world.m_7731_(target, Tinkerer.WARD_BARRIER.get().m_49966_(), 3);
                }
            }
            // Re-arms the loop every time, so barriers that get removed are put back within 5
            // ticks.
            world.m_186460_(pos, this, 5);
        }
    }

    public static final class WardBarrier extends Block {
        public WardBarrier() {
            super(BlockBehaviour.Properties.m_284310_().m_280170_().m_60955_()
                    .m_222994_().m_60988_().m_60960_((state, world, pos) -> false)
                    .m_60971_((state, world, pos) -> false).m_60924_((state, world, pos) -> false));
        }

        private BlockPos source(BlockGetter world, BlockPos pos) {
            // Checks one block below first, so the nearer slab wins.
            for (int i = 1; i <= 2; i++) {
                BlockPos below = pos.m_6625_(i);
                if (world.m_8055_(below).m_60713_(Tinkerer.WARD_SLAB.get())) return below;
            }
            return null;
        }

        private boolean active(BlockGetter world, BlockPos pos) {
            BlockPos source = source(world, pos);
            // A getter that is not a Level cannot be asked m_276867_, so there the barrier counts
            // as active whenever a slab exists.
            return source != null && (!(world instanceof Level level)
                    || !level.m_276867_(source));
        }

        @Override
        public RenderShape m_7514_(BlockState state) {
            return RenderShape.INVISIBLE;
        }

        @Override
        public VoxelShape m_5940_(BlockState state, BlockGetter world, BlockPos pos,
                CollisionContext context) {
            return Shapes.m_83040_();
        }

        @Override
        public VoxelShape m_5939_(BlockState state, BlockGetter world, BlockPos pos,
                CollisionContext context) {
            // Non-living entities, players, and non-entity contexts all get the same m_83040_
            // shape as m_5940_ returns; m_83144_ is used only for the remaining living entities
            // while active.
            return context instanceof EntityCollisionContext ctx
                    && ctx.m_193113_() instanceof LivingEntity
                    && !(ctx.m_193113_() instanceof Player)
                    && active(world, pos) ? Shapes.m_83144_() : Shapes.m_83040_();
        }

        @Override
        public boolean m_7357_(BlockState state, BlockGetter world, BlockPos pos,
                PathComputationType type) {
            // Reports passable to m_7357_ only while the barrier is inactive, matching when
            // m_5939_ gives the m_83040_ shape.
            return !active(world, pos);
        }

        @Override
        public void m_6807_(BlockState state, Level world, BlockPos pos,
                BlockState old, boolean moving) {
            // Does not call the superclass; it only starts the 20-tick check loop.
            world.m_186460_(pos, this, 20);
        }

        @Override
        public void m_213897_(BlockState state, ServerLevel world, BlockPos pos,
                RandomSource random) {
            // Only the slab's presence is checked here; a slab for which m_276867_ is true leaves
            // the barrier in place but inactive.
            if (source(world, pos) == null) world.m_7471_(pos, false);
            else world.m_186460_(pos, this, 20);
        }
    }
}
