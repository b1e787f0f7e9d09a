// Stand-in for Forge's ClientModLoader: client start-up in this process after the server boot: client subscribers, client work deferred from mod construction, registration events (ComputerCraft's turtle modellers too), client setup, JEI, Jade.
package net.minecraftforge.client.loading;

import java.util.LinkedHashSet;
import java.util.Set;

import mezz.jei.api.JeiPlugin;
import mezz.jei.library.runtime.JeiRuntime;

import net.minecraft.client.Minecraft;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.ModelEvent;
import net.minecraftforge.client.event.RegisterColorHandlersEvent;
import net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import dan200.computercraft.ComputerCraft;
import dan200.computercraft.api.client.turtle.RegisterTurtleModellersEvent;

import snownee.jade.api.WailaPlugin;
import snownee.jade.impl.WailaRegistration;

public final class ClientModLoader {
    public static final Set<ResourceLocation> ADDITIONAL_MODELS = new LinkedHashSet<>();
    private static boolean begun;

    public static synchronized void begin() throws ReflectiveOperationException {
        if (begun) return;
        begun = true;
        GameTestServer.boot();
        GameTestServer.registerSubscribers(Dist.CLIENT);
        DistExecutor.CLIENT_START.forEach(Runnable::run);
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        Minecraft minecraft = Minecraft.m_91087_();
        bus.post(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        bus.post(new RegisterColorHandlersEvent.Item(minecraft.itemColors));
        bus.post(new RegisterDimensionSpecialEffectsEvent());
        bus.post(new ModelEvent.RegisterAdditional(ADDITIONAL_MODELS));
        bus.post(new EntityRenderersEvent.RegisterRenderers());
        if (ModList.get().isLoaded("computercraft")) bus.post(new RegisterTurtleModellersEvent(ComputerCraft.TURTLE_MODELLERS));
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        bus.post(setup);
        setup.runEnqueuedWork();
        if (ModList.get().isLoaded("jei")) JeiRuntime.start(ModList.get().annotated(JeiPlugin.class));
        if (ModList.get().isLoaded("jade")) WailaRegistration.start(ModList.get().annotated(WailaPlugin.class));
    }
}
