// Stand-in for Minecraft's LevelAccessor: a level that can be written to, with scheduled ticks, entities and sounds.
package net.minecraft.world.level;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

public interface LevelAccessor extends LevelReader {
    boolean m_7731_(BlockPos pos, BlockState state, int flags);
    boolean m_6933_(BlockPos pos, BlockState state, int flags, int recursionLeft);
    boolean m_7471_(BlockPos pos, boolean moving);
    boolean m_7740_(BlockPos pos, boolean drop, Entity breaker, int recursionLeft);
    default boolean m_46961_(BlockPos pos, boolean drop) { return m_7740_(pos, drop, null, 512); }
    void m_186460_(BlockPos pos, Block block, int delay);
    MinecraftServer m_7654_();
    RandomSource m_213780_();
    long m_46467_();
    void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch);
    List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter);
    <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter);
    default <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> !(e instanceof Player p && p.m_5833_())); }
    default List<Entity> m_45933_(Entity except, AABB box) { return m_6249_(except, box, e -> !(e instanceof Player p && p.m_5833_())); }
}
