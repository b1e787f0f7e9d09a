// Stand-in for Minecraft's ServerLevel: a ticking server-side level with a flat generator and optional configured features per chunk.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.feature.ConfiguredFeature;

public class ServerLevel extends Level implements WorldGenLevel {
    private final MinecraftServer server;
    private final List<BlockState> layers;
    private final List<ResourceLocation> features;
    private static final Map<MinecraftServer, long[]> CLOCKS = new WeakHashMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type) {
        this(server, dimension, type, dimension.equals(f_46428_)
                ? List.of(Blocks.f_50752_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50493_.m_49966_(), Blocks.f_50440_.m_49966_())
                : List.of(), List.of());
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, DimensionType type, List<BlockState> layers, List<ResourceLocation> features) {
        super(dimension, type, false);
        this.server = server;
        this.layers = List.copyOf(layers);
        this.features = List.copyOf(features);
        if (server != null) clock = CLOCKS.computeIfAbsent(server, s -> clock);
    }

    @Override public MinecraftServer m_7654_() { return server; }
    /**
     * The seed is always 0 here, not the world seed.
     */
    @Override public long m_7328_() { return 0L; }

    /**
     * Only scheduled block ticks, entities and block entities run here, while Minecraft also ticks
     * weather, random block ticks, fluids, chunks and raids.
     */
    public void m_8793_(BooleanSupplier hasTimeLeft) {
        if (m_46472_().equals(f_46428_)) {
            clock[0]++;
            clock[1]++;
        }
        blockTicks.tick(m_46467_(), (pos, block) -> {
            BlockState state = m_8055_(pos);
            if (state.m_60713_(block)) state.m_222963_(this, pos, f_46441_);
        });
        tickEntities();
        tickBlockEntities();
    }

    public Entity m_8791_(UUID id) { return entityByUuid(id); }

    @Override public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Entity e : allEntities()) if (e instanceof ServerPlayer p) out.add(p);
        return out;
    }

    /**
     * Returns a new default instance whatever the position, where Minecraft scales it by
     * difficulty, time and how long the chunk has been inhabited.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(); }

    @Override protected void fill(LevelChunk chunk) {
        if (layers.isEmpty()) return;
        int x0 = chunk.chunkX() << 4, z0 = chunk.chunkZ() << 4;
        for (int i = 0; i < layers.size(); i++)
            for (int x = 0; x < 16; x++)
                for (int z = 0; z < 16; z++) chunk.set(x0 + x, m_141937_() + i, z0 + z, layers.get(i));
    }

    @Override protected void decorate(LevelChunk chunk) {
        if (features.isEmpty()) return;
        RandomSource random = RandomSource.m_216335_(chunk.chunkX() * 341873128712L + chunk.chunkZ() * 132897987541L);
        BlockPos origin = new BlockPos(chunk.chunkX() << 4, m_141937_(), chunk.chunkZ() << 4);
        for (ResourceLocation id : features) {
            ConfiguredFeature<?, ?> feature = m_9598_().m_175515_(Registries.f_256911_).m_7745_(id);
            if (feature != null) feature.m_224953_(this, random, origin);
        }
    }
}
