// Stand-in for Minecraft's LevelTicks: scheduled block (or fluid) ticks, run in time order and unique per position and type.
package net.minecraft.world.ticks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Vec3i;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class LevelTicks<T> {
    private final List<Scheduled<T>> ticks = new ArrayList<>();
    private long sequence;

    /**
     * There is no priority field: due ticks run by time, then schedule order, while Minecraft
     * sorts by time, priority, then sub-tick order.
     */
    public record Scheduled<T>(T type, BlockPos pos, long time, long order) {}

    public void schedule(T type, BlockPos pos, long time) {
        for (Scheduled<T> s : ticks) if (s.type() == type && s.pos().equals(pos)) return;
        ticks.add(new Scheduled<>(type, pos.m_7949_(), time, sequence++));
    }

    public boolean hasScheduledTick(BlockPos pos, T type) {
        for (Scheduled<T> s : ticks) if (s.type() == type && s.pos().equals(pos)) return true;
        return false;
    }

    public void tick(long time, BiConsumer<BlockPos, T> runner) {
        List<Scheduled<T>> due = new ArrayList<>();
        for (Scheduled<T> s : ticks) if (s.time() <= time) due.add(s);
        due.sort(Comparator.comparingLong(Scheduled<T>::time).thenComparingLong(Scheduled::order));
        ticks.removeAll(due);
        for (Scheduled<T> s : due) runner.accept(s.pos(), s.type());
    }

    public void m_193242_(BoundingBox box, Vec3i offset) {
        List<Scheduled<T>> copies = new ArrayList<>();
        for (Scheduled<T> s : ticks)
            if (box.isInside(s.pos())) copies.add(new Scheduled<>(s.type(), s.pos().m_121955_(offset), s.time(), sequence++));
        for (Scheduled<T> c : copies) schedule(c.type(), c.pos(), c.time());
    }

    public void m_193234_(BoundingBox box) { ticks.removeIf(s -> box.isInside(s.pos())); }
}
