// Stand-in for Minecraft's Registry: id <-> value lookups, holders and bound tags.
package net.minecraft.core;

import java.util.List;
import java.util.Optional;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> m_123023_();

    ResourceLocation m_7981_(T value);

    T m_7745_(ResourceLocation id);

    boolean m_7804_(ResourceLocation id);

    Holder<T> m_263177_(T value);

    Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag);

    Iterable<Holder<T>> m_206058_(TagKey<T> tag);

    HolderGetter<T> m_255303_();

    List<T> tagValues(TagKey<T> tag);

    void bindTag(TagKey<T> tag, List<? extends T> values);

    static <V, T extends V> T register(Registry<V> registry, String id, T value) {
        return register(registry, id.contains(":") ? new ResourceLocation(id) : new ResourceLocation("minecraft", id), value);
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).add(id, value);
        return value;
    }
}
