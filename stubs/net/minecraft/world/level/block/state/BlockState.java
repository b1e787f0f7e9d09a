// Stand-in for Minecraft's BlockState: one canonical combination of a block's property values; forwards to the block's hooks.
package net.minecraft.world.level.block.state;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.LevelReader;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.pathfinder.PathComputationType;
import net.minecraft.world.level.storage.loot.LootParams;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.common.IPlantable;

public class BlockState {
    private final Block owner;
    private final Map<Property<?>, Comparable<?>> values;
    private final StateDefinition<Block, BlockState> definition;
    private final Map<Property<?>, Map<Comparable<?>, BlockState>> neighbours = new HashMap<>();

    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, BlockState> definition) {
        this.owner = owner;
        this.values = Collections.unmodifiableMap(new LinkedHashMap<>(values));
        this.definition = definition;
    }

    public Block m_60734_() { return owner; }
    public boolean m_60713_(Block block) { return owner == block; }
    public boolean m_204336_(TagKey<Block> tag) { return net.minecraft.tags.TagTable.contains(tag, BuiltInRegistries.f_256975_.m_7981_(owner)); }
    public Stream<TagKey<Block>> m_204343_() { return net.minecraft.tags.TagTable.tagsOf(net.minecraft.core.registries.Registries.f_256747_, BuiltInRegistries.f_256975_.m_7981_(owner)); }

    public Collection<Property<?>> m_61147_() { return values.keySet(); }
    public boolean m_61138_(Property<?> property) { return values.containsKey(property); }

    public <T extends Comparable<T>> T m_61143_(Property<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + owner);
        return property.m_61709_().cast(v);
    }

    public <T extends Comparable<T>, V extends T> BlockState m_61124_(Property<T> property, V value) {
        if (!values.containsKey(property)) throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + owner);
        if (values.get(property) == value) return this;
        BlockState next = neighbours.computeIfAbsent(property, p -> new HashMap<>()).computeIfAbsent(value, v -> {
            Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(values);
            m.put(property, value);
            return definition.state(m);
        });
        if (next == null) throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + owner + ", it is not an allowed value");
        return next;
    }

    public <T extends Comparable<T>> BlockState m_61122_(Property<T> property) {
        T current = m_61143_(property);
        Iterator<T> it = property.m_6908_().iterator();
        T first = null;
        while (it.hasNext()) {
            T v = it.next();
            if (first == null) first = v;
            if (v.equals(current)) return m_61124_(property, it.hasNext() ? it.next() : first);
        }
        return this;
    }

    public boolean m_60795_() { return owner.properties().isAir; }
    public boolean m_247087_() { return owner.properties().replaceable; }
    public boolean m_60629_(BlockPlaceContext context) { return owner.m_6864_(this, context); }
    public boolean m_280296_() {
        if (m_60795_() || owner instanceof net.minecraft.world.level.block.LiquidBlock) return false;
        VoxelShape shape = m_60812_(net.minecraft.world.level.EmptyBlockGetter.INSTANCE, BlockPos.f_121853_);
        if (shape.m_83281_()) return false;
        AABB b = shape.m_83215_();
        double size = ((b.f_82291_ - b.f_82288_) + (b.f_82292_ - b.f_82289_) + (b.f_82293_ - b.f_82290_)) / 3;
        return size >= 0.7291666666666666 || b.f_82292_ - b.f_82289_ >= 1.0;
    }
    /**
     * This is the same as solid here, while Minecraft's blocksMotion also returns false for cobweb
     * and bamboo sapling whatever their shape.
     */
    public boolean m_280555_() { return m_280296_(); }
    public boolean m_60815_() { return owner.properties().canOcclude; }
    public boolean m_60834_() { return owner.properties().requiresCorrectToolForDrops; }
    public boolean m_155947_() { return owner instanceof EntityBlock; }
    public float m_60800_(BlockGetter level, BlockPos pos) { return owner.properties().destroyTime; }
    /**
     * Only liquid blocks report a fluid here, while Minecraft asks the block, so a waterlogged
     * block has water there but an empty fluid here.
     */
    public FluidState m_60819_() { return owner instanceof net.minecraft.world.level.block.LiquidBlock liquid ? liquid.m_5888_(this) : net.minecraft.world.level.material.Fluids.f_76191_.m_76145_(); }

    public RenderShape m_60799_() { return owner.m_7514_(this); }
    public VoxelShape m_60808_(BlockGetter level, BlockPos pos) { return owner.m_5940_(this, level, pos, CollisionContext.m_82749_()); }
    public VoxelShape m_60651_(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.m_5940_(this, level, pos, context); }
    public VoxelShape m_60812_(BlockGetter level, BlockPos pos) { return owner.m_5939_(this, level, pos, CollisionContext.m_82749_()); }
    public VoxelShape m_60742_(BlockGetter level, BlockPos pos, CollisionContext context) { return owner.m_5939_(this, level, pos, context); }

    /**
     * The collision shape must be exactly one unit box here, while Minecraft compares the whole
     * shape with a full cube, so a cube split into several boxes counts there but not here.
     */
    public boolean m_60838_(BlockGetter level, BlockPos pos) {
        List<AABB> boxes = m_60812_(level, pos).m_83299_();
        return boxes.size() == 1 && boxes.get(0).equals(new AABB(0, 0, 0, 1, 1, 1));
    }

    /**
     * Each collision box is tested on its own for covering the face here, while Minecraft tests
     * the block's support shape as a whole, so boxes that cover the face only together fail here.
     */
    public boolean m_60783_(BlockGetter level, BlockPos pos, Direction face) {
        Direction.Axis axis = face.m_122434_();
        boolean positive = face.m_122430_() + face.m_122429_() + face.m_122431_() > 0;
        for (AABB b : m_60812_(level, pos).m_83299_()) {
            double lo = axis == Direction.Axis.X ? b.f_82288_ : axis == Direction.Axis.Y ? b.f_82289_ : b.f_82290_;
            double hi = axis == Direction.Axis.X ? b.f_82291_ : axis == Direction.Axis.Y ? b.f_82292_ : b.f_82293_;
            if (positive ? hi < 1 : lo > 0) continue;
            boolean full = axis == Direction.Axis.X ? b.f_82289_ <= 0 && b.f_82292_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1
                    : axis == Direction.Axis.Y ? b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82290_ <= 0 && b.f_82293_ >= 1
                    : b.f_82288_ <= 0 && b.f_82291_ >= 1 && b.f_82289_ <= 0 && b.f_82292_ >= 1;
            if (full) return true;
        }
        return false;
    }

    public boolean m_60796_(BlockGetter level, BlockPos pos) { return owner.properties().isRedstoneConductor.test(this, level, pos); }
    public int m_60739_(BlockGetter level, BlockPos pos) { return owner.m_7753_(this, level, pos); }

    public boolean m_60710_(LevelReader level, BlockPos pos) { return owner.m_7898_(this, level, pos); }
    public BlockState m_60728_(Direction direction, BlockState neighbor, LevelAccessor level, BlockPos pos, BlockPos neighborPos) {
        return owner.m_7417_(this, direction, neighbor, level, pos, neighborPos);
    }
    public void m_60696_(Level level, BlockPos pos, BlockState old, boolean moving) { owner.m_6807_(this, level, pos, old, moving); }
    public void m_60753_(Level level, BlockPos pos, BlockState next, boolean moving) { owner.m_6810_(this, level, pos, next, moving); }
    public void m_60690_(Level level, BlockPos pos, Block neighbor, BlockPos neighborPos, boolean moving) {
        owner.m_6861_(this, level, pos, neighbor, neighborPos, moving);
    }
    public InteractionResult m_60664_(Level level, Player player, InteractionHand hand, BlockHitResult hit) {
        return owner.m_6227_(this, level, hit.m_82425_(), player, hand, hit);
    }
    public void m_60686_(Level level, BlockPos pos, Player player) { owner.m_6256_(this, level, pos, player); }
    public void m_222963_(ServerLevel level, BlockPos pos, RandomSource random) { owner.m_213897_(this, level, pos, random); }

    public int m_60746_(BlockGetter level, BlockPos pos, Direction direction) { return owner.m_6378_(this, level, pos, direction); }
    public int m_60775_(BlockGetter level, BlockPos pos, Direction direction) { return owner.m_6376_(this, level, pos, direction); }

    /**
     * Progress is computed here without calling the block's own method, so a block that overrides
     * its destroy progress is ignored; any negative hardness gives 0, while Minecraft checks only
     * for -1.
     */
    public float m_60625_(Player player, BlockGetter level, BlockPos pos) {
        float hardness = m_60800_(level, pos);
        if (hardness < 0) return 0;
        int divisor = canHarvestBlock(level, pos, player) ? 30 : 100;
        return player.getDigSpeed(this, pos) / hardness / divisor;
    }

    public List<ItemStack> m_287290_(LootParams.Builder builder) { return owner.m_49635_(this, builder); }

    public <T extends BlockEntity> BlockEntityTicker<T> m_155944_(Level level, BlockEntityType<T> type) {
        return owner instanceof EntityBlock block ? block.m_142354_(level, this, type) : null;
    }

    public boolean isFlammable(BlockGetter level, BlockPos pos, Direction face) { return owner.isFlammable(this, level, pos, face); }
    public int getFlammability(BlockGetter level, BlockPos pos, Direction face) { return owner.getFlammability(this, level, pos, face); }
    public int getFireSpreadSpeed(BlockGetter level, BlockPos pos, Direction face) { return owner.getFireSpreadSpeed(this, level, pos, face); }
    public boolean canHarvestBlock(BlockGetter level, BlockPos pos, Player player) { return owner.canHarvestBlock(this, level, pos, player); }
    public boolean canSustainPlant(BlockGetter level, BlockPos pos, Direction facing, IPlantable plant) { return owner.canSustainPlant(this, level, pos, facing, plant); }
    public boolean canEntityDestroy(BlockGetter level, BlockPos pos, Entity entity) { return owner.canEntityDestroy(this, level, pos, entity); }
    public int getLightEmission(BlockGetter level, BlockPos pos) { return owner.getLightEmission(this, level, pos); }

    @Override public String toString() {
        StringBuilder sb = new StringBuilder(owner.toString());
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (Map.Entry<Property<?>, Comparable<?>> e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().m_61708_()).append('=').append(name(e.getKey(), e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(Property<T> p, Comparable<?> v) { return p.m_6940_((T) v); }
}
