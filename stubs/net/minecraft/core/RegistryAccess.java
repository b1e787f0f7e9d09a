// Stand-in for Minecraft's RegistryAccess: finds any registry (builtin or loaded from data) by its key.
package net.minecraft.core;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;

public interface RegistryAccess {
    RegistryAccess BUILTIN = new RegistryAccess() {};

    @SuppressWarnings("unchecked")
    default <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return BuiltInRegistries.registry((ResourceKey<? extends Registry<E>>) key);
    }
}
