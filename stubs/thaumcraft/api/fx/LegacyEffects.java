// Stand-in for the thaumcraft.api particle effects: visual only, so they do nothing here.
package thaumcraft.api.fx;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class LegacyEffects {
    public static void wisp(Level level, Vec3 at, int color, float size, int age, float spread, float fall) {}
    public static void emit(Level level, String kind, Vec3 from, Vec3 to, int color, float size, int age, int count, float spread, float fall) {}
    public static void sparkle(Level level, Vec3 at, int color, float size, int age, float fall) {}
    public static void smokeSpiral(Level level, Vec3 at, float radius, double top, int color, int count) {}

    private LegacyEffects() {}
}
