// Stand-in for Minecraft's Level: block states, block entities and entities in memory, with vanilla update, redstone and tick semantics.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.ticks.LevelTicks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> f_46428_ = key("overworld");
    public static final ResourceKey<Level> f_46429_ = key("the_nether");
    public static final ResourceKey<Level> f_46430_ = key("the_end");
    private static final Direction[] UPDATE_ORDER = {Direction.WEST, Direction.EAST, Direction.DOWN, Direction.UP, Direction.NORTH, Direction.SOUTH};
    private static final Direction[] SHAPE_ORDER = {Direction.WEST, Direction.EAST, Direction.NORTH, Direction.SOUTH, Direction.DOWN, Direction.UP};

    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.m_216327_();
    public boolean captureBlockSnapshots;
    public final ArrayList<BlockSnapshot> capturedBlockSnapshots = new ArrayList<>();
    private final ResourceKey<Level> dimension;
    private final DimensionType dimensionType;
    private final Map<Long, LevelChunk> chunks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    private final Map<BlockPos, BlockEntityTicker<BlockEntity>> tickers = new LinkedHashMap<>();
    private final Set<BlockPos> lights = new HashSet<>();
    protected final List<Entity> entities = new ArrayList<>();
    protected final LevelTicks<Block> blockTicks = new LevelTicks<>();
    private final LevelTicks<net.minecraft.world.level.material.Fluid> fluidTicks = new LevelTicks<>();
    private final GameRules gameRules = new GameRules();
    private final WorldBorder border = new WorldBorder();
    private DamageSources damageSources;
    protected long[] clock = new long[2];
    private boolean generating;

    protected Level(ResourceKey<Level> dimension, DimensionType type, boolean clientSide) {
        this.dimension = dimension;
        this.dimensionType = type;
        this.f_46443_ = clientSide;
    }

    private static ResourceKey<Level> key(String path) { return ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(path)); }

    public ResourceKey<Level> m_46472_() { return dimension; }
    @Override public DimensionType m_6042_() { return dimensionType; }
    @Override public int m_141937_() { return dimensionType.minY(); }
    @Override public int m_141928_() { return dimensionType.height(); }
    @Override public WorldBorder m_6857_() { return border; }
    public GameRules m_46469_() { return gameRules; }
    @Override public long m_46467_() { return clock[0]; }
    @Override public RandomSource m_213780_() { return f_46441_; }
    /**
     * This always gives false here. Minecraft's version checks the weather, open sky and the
     * biome's precipitation at the position.
     */
    public boolean m_46758_(BlockPos pos) { return false; }
    public boolean m_7966_(Player player, BlockPos pos) { return true; }
    public LevelTicks<Block> m_183326_() { return blockTicks; }
    public LevelTicks<net.minecraft.world.level.material.Fluid> m_183324_() { return fluidTicks; }
    public RecipeManager m_7465_() { return m_7654_().m_129894_(); }
    @Override public RegistryAccess m_9598_() { return m_7654_().m_206579_(); }
    /**
     * Every position gets the same biome instance here, whereas Minecraft looks the biome up from
     * the chunk's biome data.
     */
    @Override public Holder<Biome> m_204166_(BlockPos pos) { return Holder.m_205709_(BIOME); }
    private static final Biome BIOME = new Biome();

    public DamageSources m_269111_() {
        if (damageSources == null) damageSources = new DamageSources();
        return damageSources;
    }

    protected void fill(LevelChunk chunk) {}
    protected void decorate(LevelChunk chunk) {}

    @Override public LevelChunk m_6325_(int chunkX, int chunkZ) {
        long key = (long) chunkX << 32 | (chunkZ & 0xFFFFFFFFL);
        LevelChunk chunk = chunks.get(key);
        if (chunk == null) chunks.put(key, chunk = new LevelChunk(this, chunkX, chunkZ));
        if (!chunk.filled) {
            chunk.filled = true;
            fill(chunk);
        }
        if (!chunk.decorated && !generating) {
            chunk.decorated = true;
            generating = true;
            try {
                decorate(chunk);
            } finally {
                generating = false;
            }
        }
        return chunk;
    }

    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }

    @Override public BlockState m_8055_(BlockPos pos) {
        if (m_151570_(pos)) return net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
        return m_46745_(pos).m_8055_(pos);
    }

    @Override public FluidState m_6425_(BlockPos pos) { return m_8055_(pos).m_60819_(); }

    public void setRaw(BlockPos pos, BlockState state) {
        m_46745_(pos).set(pos.m_123341_(), pos.m_123342_(), pos.m_123343_(), state);
        if (state.getLightEmission(this, pos) > 0) lights.add(pos.m_7949_());
        else lights.remove(pos);
    }

    @Override public boolean m_7731_(BlockPos pos, BlockState state, int flags) { return m_6933_(pos, state, flags, 512); }
    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); }

    @Override public boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft) {
        if (m_151570_(pos)) return false;
        pos = pos.m_7949_();
        LevelChunk chunk = m_46745_(pos);
        BlockState old = chunk.m_8055_(pos);
        if (old == state) return false;
        if (captureBlockSnapshots && !f_46443_) capturedBlockSnapshots.add(BlockSnapshot.create(dimension, this, pos, flags));
        boolean moving = (flags & 64) != 0;
        setRaw(pos, state);
        if (!f_46443_) old.m_60753_(this, pos, state, moving);
        if (!chunk.m_8055_(pos).m_60713_(state.m_60734_())) {
            if (captureBlockSnapshots && !f_46443_) capturedBlockSnapshots.remove(capturedBlockSnapshots.size() - 1);
            return false;
        }
        if (!f_46443_ && !captureBlockSnapshots) state.m_60696_(this, pos, old, moving);
        if (state.m_155947_()) {
            BlockEntity entity = blockEntities.get(pos);
            if (entity == null || entity.m_58901_()) {
                entity = ((EntityBlock) state.m_60734_()).m_142194_(pos, state);
                if (entity != null) addBlockEntity(entity);
            } else {
                entity.m_155250_(state);
                updateTicker(entity);
            }
        }
        if (!captureBlockSnapshots) markAndNotifyBlock(pos, chunk, old, state, flags, recursionLeft);
        return true;
    }

    /**
     * Minecraft's version also sends the change to clients, updates comparators and runs indirect
     * neighbour-shape updates. This stub does only the neighbour notification and the six direct
     * shape updates.
     */
    public void markAndNotifyBlock(BlockPos pos, LevelChunk chunk, BlockState old, BlockState state, int flags, int recursionLeft) {
        if (m_8055_(pos) != state) return;
        if ((flags & 1) != 0) m_46672_(pos, old.m_60734_());
        if ((flags & 16) == 0 && recursionLeft > 0) {
            int next = flags & -34;
            for (Direction d : SHAPE_ORDER) {
                BlockPos at = pos.m_121945_(d);
                BlockState neighbour = m_8055_(at);
                BlockState updated = neighbour.m_60728_(d.m_122424_(), state, this, at, pos);
                if (updated != neighbour) {
                    if (updated.m_60795_()) { if (!f_46443_) m_7740_(at, (next & 32) == 0, null, recursionLeft - 1); }
                    else m_6933_(at, updated, next & -33, recursionLeft - 1);
                }
            }
        }
    }

    @Override public boolean m_7471_(BlockPos pos, boolean moving) { return m_7731_(pos, m_6425_(pos).m_76188_(), 3 | (moving ? 64 : 0)); }

    /**
     * Unlike Minecraft, this stub plays no break particles or sound and emits no game event. Only
     * the drops and the block change happen.
     */
    @Override public boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursionLeft) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        FluidState fluid = m_6425_(pos);
        if (drop) Block.m_49881_(state, this, pos, state.m_155947_() ? m_7702_(pos) : null, breaker, ItemStack.f_41583_);
        return m_6933_(pos, fluid.m_76188_(), 3, recursionLeft);
    }

    public void m_46672_(BlockPos pos, Block block) {
        for (Direction d : UPDATE_ORDER) m_46586_(pos.m_121945_(d), block, pos);
    }

    public void m_46586_(BlockPos pos, Block block, BlockPos from) {
        // The neighbour reacts at once, with nested updates running depth-first. Minecraft queues
        // updates raised during another update, runs them afterwards and caps how long a chain can
        // grow, so long redstone chains may update in a different order here.
        if (!f_46443_) m_8055_(pos).m_60690_(this, pos, block, from, false);
    }

    /**
     * This does nothing in this stub. Minecraft's version notifies nearby comparators that an
     * output signal has changed.
     */
    public void m_46717_(BlockPos pos, Block block) {}
    public void m_7260_(BlockPos pos, BlockState old, BlockState state, int flags) {}
    public void m_6801_(int breaker, BlockPos pos, int progress) {}
    @Override public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}

    @Override public void m_186460_(BlockPos pos, Block block, int delay) { blockTicks.schedule(block, pos, m_46467_() + delay); }

    @Override public BlockEntity m_7702_(BlockPos pos) {
        if (m_151570_(pos)) return null;
        BlockEntity entity = blockEntities.get(pos);
        if (entity != null && entity.m_58901_()) {
            blockEntities.remove(pos);
            tickers.remove(pos);
            return null;
        }
        if (entity == null && !f_46443_) {
            BlockState state = m_8055_(pos);
            if (state.m_155947_()) {
                entity = ((EntityBlock) state.m_60734_()).m_142194_(pos.m_7949_(), state);
                if (entity != null) addBlockEntity(entity);
            }
        }
        return entity;
    }

    private void addBlockEntity(BlockEntity entity) {
        entity.m_142339_(this);
        entity.m_6339_();
        BlockEntity old = blockEntities.put(entity.m_58899_(), entity);
        if (old != null && old != entity) old.m_7651_();
        updateTicker(entity);
        entity.onLoad();
    }

    @SuppressWarnings("unchecked")
    private void updateTicker(BlockEntity entity) {
        BlockEntityTicker<BlockEntity> ticker = (BlockEntityTicker<BlockEntity>) entity.m_58900_().m_155944_(this, entity.m_58903_());
        if (ticker == null) tickers.remove(entity.m_58899_());
        else tickers.put(entity.m_58899_(), ticker);
    }

    public void m_151523_(BlockEntity entity) {
        if (m_151570_(entity.m_58899_()) || !m_8055_(entity.m_58899_()).m_155947_()) return;
        addBlockEntity(entity);
    }

    public void m_46747_(BlockPos pos) {
        BlockEntity entity = blockEntities.remove(pos);
        tickers.remove(pos);
        if (entity != null) entity.m_7651_();
    }

    protected void tickBlockEntities() {
        for (Map.Entry<BlockPos, BlockEntityTicker<BlockEntity>> e : new ArrayList<>(tickers.entrySet())) {
            BlockEntity entity = blockEntities.get(e.getKey());
            if (entity == null || entity.m_58901_() || tickers.get(e.getKey()) != e.getValue()) continue;
            BlockState state = m_8055_(e.getKey());
            if (entity.m_58903_().m_155262_(state)) e.getValue().m_155252_(this, e.getKey(), state, entity);
        }
    }

    public int m_277185_(BlockPos pos, Direction direction) {
        BlockState state = m_8055_(pos);
        int signal = state.m_60746_(this, pos, direction);
        return state.m_60796_(this, pos) ? Math.max(signal, m_277075_(pos)) : signal;
    }

    public int m_277075_(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, m_8055_(pos.m_121945_(d)).m_60775_(this, pos.m_121945_(d), d));
        return best;
    }

    public boolean m_276867_(BlockPos pos) {
        for (Direction d : Direction.values()) if (m_277185_(pos.m_121945_(d), d) > 0) return true;
        return false;
    }

    public int m_277086_(BlockPos pos) {
        int best = 0;
        for (Direction d : Direction.values()) best = Math.max(best, m_277185_(pos.m_121945_(d), d));
        return Math.min(15, best);
    }

    @Override public int m_6924_(Heightmap.Types type, int x, int z) {
        return m_6325_(x >> 4, z >> 4).top(type.isOpaque(), x, z);
    }

    public boolean m_45527_(BlockPos pos) {
        if (!dimensionType.f_63858_()) return false;
        for (int y = m_151558_() - 1; y > pos.m_123342_(); y--) {
            BlockPos at = new BlockPos(pos.m_123341_(), y, pos.m_123343_());
            if (m_8055_(at).m_60739_(this, at) > 0) return false;
        }
        return true;
    }

    /**
     * Block light here is the strongest emitter's level minus its distance, and blocks in between
     * do not weaken it. Minecraft's light engine spreads light around opaque blocks instead.
     */
    public int m_45517_(BlockPos pos) {
        int best = 0;
        for (BlockPos source : lights) {
            BlockState state = m_8055_(source);
            best = Math.max(best, state.getLightEmission(this, source) - source.m_123333_(pos));
        }
        return Math.max(0, best);
    }

    @Override public int m_45524_(BlockPos pos, int skyDarken) { return Math.max(m_45527_(pos) ? 15 - skyDarken : 0, m_45517_(pos)); }

    /**
     * Only block shapes are checked here. Minecraft also fails on collidable entities, such as
     * boats, and on boxes outside the world border when an entity is given.
     */
    @Override public boolean m_45756_(Entity entity, AABB box) {
        CollisionContext context = entity == null ? CollisionContext.m_82749_() : CollisionContext.m_82750_(entity);
        int x0 = (int) Math.floor(box.f_82288_ - 1.0E-7) - 1, x1 = (int) Math.floor(box.f_82291_ + 1.0E-7) + 1;
        int y0 = (int) Math.floor(box.f_82289_ - 1.0E-7) - 1, y1 = (int) Math.floor(box.f_82292_ + 1.0E-7) + 1;
        int z0 = (int) Math.floor(box.f_82290_ - 1.0E-7) - 1, z1 = (int) Math.floor(box.f_82293_ + 1.0E-7) + 1;
        for (int x = x0; x <= x1; x++)
            for (int y = y0; y <= y1; y++)
                for (int z = z0; z <= z1; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    if (m_151570_(pos)) continue;
                    VoxelShape shape = m_8055_(pos).m_60742_(this, pos, context);
                    for (AABB b : shape.m_83299_()) if (b.m_82386_(x, y, z).m_82381_(box)) return false;
                }
        return true;
    }

    /**
     * Only living entities block placement in this stub. Minecraft counts every entity that blocks
     * building, which includes boats and minecarts.
     */
    @Override public boolean m_45752_(BlockState state, BlockPos pos, CollisionContext context) {
        VoxelShape shape = state.m_60742_(this, pos, context);
        for (AABB b : shape.m_83299_()) {
            AABB moved = b.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            if (!m_6249_(null, moved, e -> e instanceof net.minecraft.world.entity.LivingEntity).isEmpty()) return false;
        }
        return true;
    }

    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        entity.setLevel(this);
        entities.add(entity);
        return true;
    }

    public void addEntityInternal(Entity entity) {
        entity.setLevel(this);
        if (!entities.contains(entity)) entities.add(entity);
    }

    protected boolean present(Entity e) { return !e.m_213877_() && e.m_9236_() == this; }

    public List<Entity> allEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (present(e)) out.add(e);
        return out;
    }

    public Entity entityByUuid(UUID id) {
        for (Entity e : entities) if (present(e) && e.m_20148_().equals(id)) return e;
        return null;
    }

    public List<? extends Player> m_6907_() {
        List<Player> out = new ArrayList<>();
        for (Entity e : entities) if (present(e) && e instanceof Player p) out.add(p);
        return out;
    }

    @Override public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities)
            if (e != except && present(e) && e.m_20191_().m_82381_(box) && (filter == null || filter.test(e))) out.add(e);
        return out;
    }

    @Override public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : entities)
            if (type.isInstance(e) && present(e) && e.m_20191_().m_82381_(box) && (filter == null || filter.test(type.cast(e)))) out.add(type.cast(e));
        return out;
    }

    /**
     * Every present entity, passengers included, gets its own tick call here. Minecraft ticks a
     * passenger through its vehicle instead of directly.
     */
    protected void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!present(e)) continue;
            e.f_19797_++;
            e.m_8119_();
        }
        entities.removeIf(e -> !present(e));
    }

    @Override public String toString() { return "Level[" + dimension.m_135782_() + "]"; }
}
