// Stand-in for Curios' event handling: reads curios/entities data and ticks each living entity's curios.
package top.theillusivec4.curios.common;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import top.theillusivec4.curios.api.CuriosApi;

public final class CuriosEvents extends SimpleJsonResourceReloadListener {
    private CuriosEvents() {
        super(new Gson(), "curios/entities");
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        CuriosInventory.ENTITY_SLOTS.clear();
        files.forEach((id, json) -> {
            var slots = new ArrayList<String>();
            json.getAsJsonObject().getAsJsonArray("slots").forEach(slot -> slots.add(slot.getAsString()));
            json.getAsJsonObject().getAsJsonArray("entities").forEach(entity ->
                    CuriosInventory.define(ResourceLocation.parse(entity.getAsString()), slots));
        });
    }

    @SubscribeEvent
    public static void reload(AddReloadListenerEvent event) {
        event.addListener(new CuriosEvents());
    }

    @SubscribeEvent
    public static void tick(LivingEvent.LivingTickEvent event) {
        CuriosApi.getCuriosInventory(event.getEntity()).ifPresent(inventory -> ((CuriosInventory) inventory).tick());
    }
}
