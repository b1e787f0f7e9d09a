// Stand-in for Forge's ForgeMod: the step-height attribute every living entity has.
package net.minecraftforge.common;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ForgeMod {
    static {
        // Registered eagerly in a static block when the class loads, unlike Forge, which registers
        // this attribute through deferred registration.
        Registry.register(BuiltInRegistries.ATTRIBUTE, "forge:step_height_addition",
                new RangedAttribute("forge.stepHeight", 0.0, -512.0, 512.0));
    }

    public static final RegistryObject<Attribute> STEP_HEIGHT_ADDITION =
            RegistryObject.create(new ResourceLocation("forge", "step_height_addition"), ForgeRegistries.ATTRIBUTES);
}
