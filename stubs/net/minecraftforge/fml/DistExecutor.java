// Stand-in for Forge's DistExecutor: runs side-specific code only on the matching physical side; client code met while the mods are constructed waits for the in-process client start-up.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.loading.FMLEnvironment;

public final class DistExecutor {
    public static final List<Runnable> CLIENT_START = new ArrayList<>();
    public static boolean constructing;

    private DistExecutor() {}

    public static void unsafeRunWhenOn(Dist dist, Supplier<Runnable> toRun) {
        if (FMLEnvironment.dist == dist) toRun.get().run();
        else if (constructing && dist == Dist.CLIENT) CLIENT_START.add(toRun.get());
    }
}
