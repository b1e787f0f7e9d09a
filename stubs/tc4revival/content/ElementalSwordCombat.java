// Stand-in for tc4revival's elemental sword combat state; the stand-in server keeps no flight kick counter to reset.
package tc4revival.content;

import net.minecraft.server.level.ServerPlayer;

public final class ElementalSwordCombat {
    public static void resetFloating(ServerPlayer player) {}

    private ElementalSwordCombat() {}
}
