// Stand-in for CB Microblock's material registry: materials by key, frozen once the mod messages are processed.
package codechicken.microblock.util;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;

import codechicken.microblock.api.BlockMicroMaterial;

public final class MicroMaterialRegistry {
    private static final Map<ResourceLocation, BlockMicroMaterial> MATERIALS = new LinkedHashMap<>();
    private static boolean frozen;

    public static void register(BlockMicroMaterial material) {
        if (frozen)
            throw new IllegalStateException("Microblock materials are frozen");
        MATERIALS.putIfAbsent(BlockMicroMaterial.makeMaterialKey(material.getState()), material);
    }

    public static void freeze() {
        frozen = true;
    }

    public static BlockMicroMaterial getMaterial(ResourceLocation key) {
        return MATERIALS.get(key);
    }
}
