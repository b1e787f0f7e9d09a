// Stand-in for Forge's IForgeRegistry: the Forge view of a registry (same store as the vanilla one).
package net.minecraftforge.registries;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceLocation getKey(V value);

    V getValue(ResourceLocation id);

    boolean containsKey(ResourceLocation id);

    boolean containsValue(V value);

    Collection<V> getValues();

    Set<ResourceLocation> getKeys();

    Set<Map.Entry<ResourceKey<V>, V>> getEntries();

    ResourceKey<Registry<V>> getRegistryKey();

    Optional<Holder<V>> getHolder(V value);

    void register(String id, V value);
}
