// Stand-in for Forge's FMLJavaModLoadingContext: the mod's own event bus and config registration.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private static FMLJavaModLoadingContext current;
    private final String modId;
    private static final IEventBus MOD_EVENT_BUS = new EventBus();

    public FMLJavaModLoadingContext(String modId) {
        this.modId = modId;
        current = this;
    }

    public static FMLJavaModLoadingContext get() {
        return current;
    }

    public String modId() {
        return modId;
    }

    public IEventBus getModEventBus() {
        return MOD_EVENT_BUS;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
    }
}
