// Stand-in for Forge's NetworkRegistry: creates in-process SimpleChannels.
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private NetworkRegistry() {}

    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version,
            Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        String v = version.get();
        // Forge does no such self-check on creation, but it throws on a duplicate channel name,
        // which this stub never checks.
        if (!clientAccepts.test(v) || !serverAccepts.test(v)) throw new IllegalStateException("Channel " + name + " rejects its own version " + v);
        return new SimpleChannel(name);
    }
}
