// Stand-in for Forge's FMLEnvironment: the host runs as a dedicated game-test server.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public final class FMLEnvironment {
    /**
     * Assignable in this stub; Forge's is final and set by the loader.
     */
    public static Dist dist = Dist.DEDICATED_SERVER;

    private FMLEnvironment() {}
}
