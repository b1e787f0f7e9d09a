// Stand-in for Forge's RegistryObject: a named reference filled in when its registry event runs.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registry;
    private T value;

    RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registry) {
        this.name = name;
        this.registry = registry;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, IForgeRegistry<T> registry) {
        return new RegistryObject<>(name, registry.getRegistryKey());
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    void updateReference() {
        Registry<Object> reg = BuiltInRegistries.registry((ResourceKey) registry);
        value = reg.m_7804_(name) ? (T) reg.m_7745_(name) : null;
    }

    @Override
    public T get() {
        // Here a null value is looked up on demand, so get works without the registry event;
        // Forge's get only returns what registration stored and otherwise throws.
        if (value == null) updateReference();
        if (value == null) throw new NullPointerException("Registry Object not present: " + name);
        return value;
    }

    public boolean isPresent() {
        if (value == null) updateReference();
        return value != null;
    }

    public ResourceLocation getId() {
        return name;
    }

    @SuppressWarnings("unchecked")
    public ResourceKey<T> getKey() {
        return ResourceKey.m_135785_((ResourceKey<? extends Registry<T>>) registry, name);
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
