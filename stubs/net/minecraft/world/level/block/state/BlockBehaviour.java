// Stand-in for Minecraft's BlockBehaviour: the block Properties builder and the per-block settings it carries.
package net.minecraft.world.level.block.state;

import java.util.function.ToIntFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.SoundType;

public abstract class BlockBehaviour {
    protected final Properties properties;

    protected BlockBehaviour(Properties properties) { this.properties = properties; }

    public Properties properties() { return properties; }

    public interface StatePredicate { boolean test(BlockState state, BlockGetter level, BlockPos pos); }

    public interface StateArgumentPredicate<A> { boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument); }

    public static class Properties {
        public float destroyTime, explosionResistance;
        public boolean hasCollision = true, canOcclude = true, isAir, replaceable, dynamicShape, noLootTable,
                isRandomlyTicking, requiresCorrectToolForDrops;
        public ToIntFunction<BlockState> lightEmission = s -> 0;
        public SoundType soundType = SoundType.f_56742_;
        public StatePredicate isRedstoneConductor = (s, l, p) -> s.m_60838_(l, p);
        /**
         * This and isViewBlocking lack Minecraft's blocksMotion check, so any full-cube collision
         * shape suffocates and blocks view here.
         */
        public StatePredicate isSuffocating = (s, l, p) -> s.m_60838_(l, p);
        public StatePredicate isViewBlocking = (s, l, p) -> s.m_60838_(l, p);
        /**
         * Minecraft's default also requires light emission below 14, so a glowing full block
         * counts as a valid spawn here but not there.
         */
        public StateArgumentPredicate<EntityType<?>> isValidSpawn = (s, l, p, t) -> s.m_60783_(l, p, net.minecraft.core.Direction.UP);

        public static Properties m_284310_() { return new Properties(); }

        public static Properties m_60926_(BlockBehaviour block) {
            Properties o = block.properties, p = new Properties();
            p.destroyTime = o.destroyTime; p.explosionResistance = o.explosionResistance; p.hasCollision = o.hasCollision;
            p.canOcclude = o.canOcclude; p.isAir = o.isAir; p.replaceable = o.replaceable; p.dynamicShape = o.dynamicShape;
            p.isRandomlyTicking = o.isRandomlyTicking; p.requiresCorrectToolForDrops = o.requiresCorrectToolForDrops;
            p.lightEmission = o.lightEmission; p.soundType = o.soundType; p.isRedstoneConductor = o.isRedstoneConductor;
            p.isSuffocating = o.isSuffocating; p.isViewBlocking = o.isViewBlocking; p.isValidSpawn = o.isValidSpawn;
            return p;
        }

        public Properties m_60913_(float destroy, float explosion) { destroyTime = destroy; explosionResistance = Math.max(0, explosion); return this; }
        public Properties m_60978_(float strength) { return m_60913_(strength, strength); }
        public Properties m_60966_() { return m_60978_(0); }
        public Properties m_60910_() { hasCollision = false; canOcclude = false; return this; }
        public Properties m_60955_() { canOcclude = false; return this; }
        public Properties m_60996_() { isAir = true; return this; }
        public Properties m_280170_() { replaceable = true; return this; }
        public Properties m_60988_() { dynamicShape = true; return this; }
        public Properties m_222994_() { noLootTable = true; return this; }
        public Properties m_60977_() { isRandomlyTicking = true; return this; }
        public Properties m_60999_() { requiresCorrectToolForDrops = true; return this; }
        public Properties m_60953_(ToIntFunction<BlockState> light) { lightEmission = light; return this; }
        public Properties m_60918_(SoundType sound) { soundType = sound; return this; }
        public Properties m_60924_(StatePredicate p) { isRedstoneConductor = p; return this; }
        public Properties m_60960_(StatePredicate p) { isSuffocating = p; return this; }
        public Properties m_60971_(StatePredicate p) { isViewBlocking = p; return this; }
        public Properties m_60922_(StateArgumentPredicate<EntityType<?>> p) { isValidSpawn = p; return this; }
    }
}
