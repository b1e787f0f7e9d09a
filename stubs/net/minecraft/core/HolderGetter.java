// Stand-in for Minecraft's HolderGetter: looks registry entries up by key (used to read block states from NBT).
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface HolderGetter<T> {
    Optional<Holder.Reference<T>> m_254902_(ResourceKey<T> key);
}
