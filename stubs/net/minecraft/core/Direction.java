// Stand-in for Minecraft's Direction: the six block faces, their axes and planes.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.function.Predicate;
import java.util.stream.Stream;

import net.minecraft.world.phys.Vec3;

public enum Direction {
    DOWN("down", 0, -1, 0), UP("up", 0, 1, 0), NORTH("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1), WEST("west", -1, 0, 0), EAST("east", 1, 0, 0);

    private final String name;
    private final int dx, dy, dz;

    Direction(String name, int dx, int dy, int dz) { this.name = name; this.dx = dx; this.dy = dy; this.dz = dz; }

    public int m_122429_() { return dx; }
    public int m_122430_() { return dy; }
    public int m_122431_() { return dz; }
    public String m_122433_() { return name; }
    public String getSerializedName() { return name; }
    public int m_122411_() { return ordinal(); }
    public int m_122416_() { return switch (this) { case SOUTH -> 0; case WEST -> 1; case NORTH -> 2; case EAST -> 3; default -> -1; }; }
    /**
     * For UP and DOWN this gives -90, whereas Minecraft masks the value with 3 first and gives
     * 270.
     */
    public float m_122435_() { return m_122416_() * 90f; }

    public Direction m_122424_() {
        return switch (this) { case DOWN -> UP; case UP -> DOWN; case NORTH -> SOUTH; case SOUTH -> NORTH; case WEST -> EAST; case EAST -> WEST; };
    }
    public Direction m_122427_() {
        return switch (this) { case NORTH -> EAST; case EAST -> SOUTH; case SOUTH -> WEST; case WEST -> NORTH; default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this); };
    }
    public Direction m_122428_() {
        return switch (this) { case NORTH -> WEST; case WEST -> SOUTH; case SOUTH -> EAST; case EAST -> NORTH; default -> throw new IllegalStateException("Unable to get CCW facing of " + this); };
    }
    public Axis m_122434_() { return dx != 0 ? Axis.X : dy != 0 ? Axis.Y : Axis.Z; }

    public static Direction m_122376_(int index) { return values()[Math.abs(index % 6)]; }
    public static Direction m_122402_(String name) {
        for (Direction d : values()) if (d.name.equals(name)) return d;
        return null;
    }
    public static Direction m_122366_(double x, double y, double z) {
        Direction best = NORTH;
        // Starting below every possible dot product means a zero vector yields DOWN, the first
        // value; Minecraft starts at the smallest positive float, so it yields NORTH there.
        double max = Double.NEGATIVE_INFINITY;
        for (Direction d : values()) {
            double dot = x * d.dx + y * d.dy + z * d.dz;
            if (dot > max) { max = dot; best = d; }
        }
        return best;
    }
    public static Direction[] m_122382_(net.minecraft.world.entity.Entity entity) {
        Vec3 look = entity.m_20154_();
        Direction[] out = values().clone();
        Arrays.sort(out, (a, b) -> Double.compare(b.dx * look.f_82479_ + b.dy * look.f_82480_ + b.dz * look.f_82481_,
                a.dx * look.f_82479_ + a.dy * look.f_82480_ + a.dz * look.f_82481_));
        return out;
    }
    public static Direction m_122372_(Vec3 v) { return m_122366_(v.f_82479_, v.f_82480_, v.f_82481_); }

    @Override public String toString() { return name; }

    public enum Axis implements Predicate<Direction> {
        X("x"), Y("y"), Z("z");

        private final String name;
        Axis(String name) { this.name = name; }

        public boolean m_122478_() { return this == Y; }
        public boolean m_122479_() { return this != Y; }
        public String getSerializedName() { return name; }
        @Override public boolean test(Direction d) { return d != null && d.m_122434_() == this; }
        @Override public String toString() { return name; }
    }

    public enum Plane implements Iterable<Direction>, Predicate<Direction> {
        HORIZONTAL(NORTH, EAST, SOUTH, WEST), VERTICAL(UP, DOWN);

        private final Direction[] faces;
        Plane(Direction... faces) { this.faces = faces; }

        public Stream<Direction> m_122557_() { return Arrays.stream(faces); }
        @Override public Iterator<Direction> iterator() { return Arrays.asList(faces).iterator(); }
        @Override public boolean test(Direction d) { return d != null && Arrays.asList(faces).contains(d); }
    }
}
