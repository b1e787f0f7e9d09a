// Stand-in for ComputerCraft's turtle upgrade loader: builds upgrades from computercraft/turtle_upgrades data.
package dan200.computercraft.shared.turtle;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.AddReloadListenerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import dan200.computercraft.ComputerCraft;
import dan200.computercraft.api.turtle.AbstractTurtleUpgrade;
import dan200.computercraft.api.turtle.TurtleUpgradeSerialiser;

public final class TurtleUpgrades extends SimpleJsonResourceReloadListener {
    private static volatile Map<ResourceLocation, AbstractTurtleUpgrade> upgrades = Map.of();

    private TurtleUpgrades() {
        super(new Gson(), "computercraft/turtle_upgrades");
    }

    static AbstractTurtleUpgrade get(ItemStack stack) {
        for (AbstractTurtleUpgrade upgrade : upgrades.values())
            if (stack.m_150930_(upgrade.getCraftingItem().m_41720_()))
                return upgrade;
        return null;
    }

    @Override
    protected void m_5787_(Map<ResourceLocation, JsonElement> files, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, AbstractTurtleUpgrade> next = new LinkedHashMap<>();
        files.forEach((id, json) -> {
            ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
            TurtleUpgradeSerialiser<?> serialiser = ComputerCraft.TURTLE_SERIALISERS.get().getValue(type);
            // One unknown type here aborts the whole reload, while ComputerCraft logs the bad file
            // and still loads the other upgrades.
            if (serialiser == null)
                throw new IllegalArgumentException("Unknown turtle upgrade type " + type + " in " + id);
            next.put(id, serialiser.fromJson(id, json.getAsJsonObject()));
        });
        upgrades = next;
    }

    @SubscribeEvent
    public static void reload(AddReloadListenerEvent event) {
        event.addListener(new TurtleUpgrades());
    }
}
