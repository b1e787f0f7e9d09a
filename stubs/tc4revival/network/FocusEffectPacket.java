// Stand-in for tc4revival's focus effect packet: a client-only particle burst, inert here.
package tc4revival.network;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class FocusEffectPacket {
    public static void burst(Level level, Vec3 at, float size) {}

    private FocusEffectPacket() {}
}
