// Stand-in for tc4revival's TCAttributes: the vis cost attribute, carried by vis-discount armour as -discount/100.
package tc4revival.content;

import java.util.UUID;

import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.event.ItemAttributeModifierEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import thaumcraft.api.IVisDiscountGear;

public final class TCAttributes {
    public static final DeferredRegister<Attribute> ATTRIBUTES = DeferredRegister.create(ForgeRegistries.ATTRIBUTES, "thaumcraft");
    public static final RegistryObject<Attribute> VIS_COST = ATTRIBUTES.register("vis_cost",
            () -> new RangedAttribute("attribute.name.thaumcraft.vis_cost", 0.0, -1.0, 1.0));

    public static void modifiers(ItemAttributeModifierEvent event) {
        ItemStack stack = event.getItemStack();
        if (stack.m_41720_() instanceof IVisDiscountGear gear && stack.m_41720_() instanceof ArmorItem armor
                && armor.m_40402_() == event.getSlotType())
            event.addModifier(VIS_COST.get(), new AttributeModifier(
                    UUID.nameUUIDFromBytes(("thaumcraft:vis_cost/" + event.getSlotType()).getBytes()), "Vis discount",
                    -gear.getVisDiscount(stack, null, null) / 100.0, AttributeModifier.Operation.ADDITION));
    }

    private TCAttributes() {}
}
