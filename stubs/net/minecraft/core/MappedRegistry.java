// Stand-in for Minecraft's MappedRegistry (also Forge's registry): insertion-ordered id <-> value store with tags.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.IForgeRegistry;

public class MappedRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final ResourceLocation defaultKey;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new IdentityHashMap<>();
    private final Map<TagKey<T>, List<T>> tags = new LinkedHashMap<>();

    public MappedRegistry(ResourceKey<? extends Registry<T>> key, String defaultKey) {
        this.key = key;
        this.defaultKey = defaultKey == null ? null : new ResourceLocation(defaultKey);
    }

    /**
     * This stub has no frozen state, so adds are accepted at any time; Minecraft's registry throws
     * once it has been frozen.
     */
    public synchronized void add(ResourceLocation id, T value) {
        if (byId.containsKey(id)) throw new IllegalStateException("Duplicate registration " + id + " in " + key.m_135782_());
        if (byValue.containsKey(value)) throw new IllegalStateException("Value registered twice in " + key.m_135782_() + ": " + id);
        Holder.Reference<T> holder = new Holder.Reference<>(this, ResourceKey.m_135785_(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
    }

    @Override
    public ResourceKey<? extends Registry<T>> m_123023_() {
        return key;
    }

    @Override
    public ResourceLocation m_7981_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder.m_205785_().m_135782_() : defaultKey;
    }

    @Override
    public T m_7745_(ResourceLocation id) {
        Holder.Reference<T> holder = id == null ? null : byId.get(id);
        if (holder == null && defaultKey != null) holder = byId.get(defaultKey);
        return holder == null ? null : holder.m_203334_();
    }

    @Override
    public boolean m_7804_(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Holder<T> m_263177_(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder != null ? holder : Holder.m_205709_(value);
    }

    @Override
    public Optional<HolderSet.Named<T>> m_203431_(TagKey<T> tag) {
        List<T> values = tags.get(tag);
        return values == null ? Optional.empty() : Optional.of(new HolderSet.Named<>(tag, values.stream().map(this::m_263177_).toList()));
    }

    @Override
    public Iterable<Holder<T>> m_206058_(TagKey<T> tag) {
        return tagValues(tag).stream().map(this::m_263177_).toList();
    }

    @Override
    public HolderGetter<T> m_255303_() {
        return key -> Optional.ofNullable(byId.get(key.m_135782_()));
    }

    @Override
    public synchronized List<T> tagValues(TagKey<T> tag) {
        return tags.getOrDefault(tag, List.of());
    }

    @Override
    public synchronized void bindTag(TagKey<T> tag, List<? extends T> values) {
        tags.put(tag, List.copyOf(values));
    }

    @Override
    public Iterator<T> iterator() {
        return getValues().iterator();
    }

    @Override
    public ResourceLocation getKey(T value) {
        return m_7981_(value);
    }

    @Override
    public T getValue(ResourceLocation id) {
        return m_7745_(id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return m_7804_(id);
    }

    @Override
    public synchronized Collection<T> getValues() {
        List<T> values = new ArrayList<>(byId.size());
        for (Holder.Reference<T> holder : byId.values()) values.add(holder.m_203334_());
        return values;
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    @Override
    public ResourceKey<Registry<T>> getRegistryKey() {
        @SuppressWarnings("unchecked") ResourceKey<Registry<T>> k = (ResourceKey<Registry<T>>) key;
        return k;
    }

    @Override
    public String toString() {
        return "Registry[" + key.m_135782_() + "]";
    }
}
