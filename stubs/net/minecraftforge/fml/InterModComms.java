// Stand-in for Forge's InterModComms: messages between mods, kept in memory until the receiver reads them.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;
import java.util.stream.Stream;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

public final class InterModComms {
    public record IMCMessage(String senderModId, String modId, String method, Supplier<?> messageSupplier) {
    }

    private static final List<IMCMessage> MESSAGES = new ArrayList<>();

    private InterModComms() {}

    public static synchronized boolean sendTo(String modId, String method, Supplier<?> thing) {
        if (!ModList.get().isLoaded(modId)) return false;
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.get();
        MESSAGES.add(new IMCMessage(context == null ? "minecraft" : context.modId(), modId, method, thing));
        return true;
    }

    /**
     * Every matching message is removed from the list at once when this is called, even if the
     * stream is never read; Forge's stream removes each message only as it is consumed.
     */
    public static synchronized Stream<IMCMessage> getMessages(String modId, Predicate<String> methodMatcher) {
        List<IMCMessage> taken = new ArrayList<>();
        MESSAGES.removeIf(m -> m.modId().equals(modId) && methodMatcher.test(m.method()) && taken.add(m));
        return taken.stream();
    }
}
