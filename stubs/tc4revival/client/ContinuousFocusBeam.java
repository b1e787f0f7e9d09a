// Stand-in for tc4revival's continuous focus beam renderer: drawing only, inert here.
package tc4revival.client;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

public final class ContinuousFocusBeam {
    public static void update(Player player, Vec3 target, int type, int color, float size, boolean impact) {}
    public static void release(Player player) {}

    private ContinuousFocusBeam() {}
}
