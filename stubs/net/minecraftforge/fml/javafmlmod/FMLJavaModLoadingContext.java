// Stand-in for Forge's FMLJavaModLoadingContext: a mod's loading context; all mods share one mod event bus, configs stay in memory.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

public class FMLJavaModLoadingContext {
    private static final IEventBus MOD_EVENT_BUS = new EventBus();
    private static FMLJavaModLoadingContext current;
    private final String modId;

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
