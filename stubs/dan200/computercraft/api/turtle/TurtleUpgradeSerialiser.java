// Stand-in for ComputerCraft's TurtleUpgradeSerialiser: builds a turtle upgrade from its data file.
package dan200.computercraft.api.turtle;

import com.google.gson.JsonObject;

import java.util.function.Function;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Only JSON reading is declared here, while ComputerCraft's serialiser also writes upgrades to the
 * network and reads them back.
 */
public interface TurtleUpgradeSerialiser<T extends AbstractTurtleUpgrade> {
    ResourceKey<Registry<TurtleUpgradeSerialiser<?>>> REGISTRY_ID =
            ResourceKey.m_135788_(ResourceLocation.parse("computercraft:turtle_upgrade_serialiser"));

    T fromJson(ResourceLocation id, JsonObject json);

    static ResourceKey<Registry<TurtleUpgradeSerialiser<?>>> registryId() {
        return REGISTRY_ID;
    }

    static <T extends AbstractTurtleUpgrade> TurtleUpgradeSerialiser<T> simple(Function<ResourceLocation, T> factory) {
        return (id, json) -> factory.apply(id);
    }
}
