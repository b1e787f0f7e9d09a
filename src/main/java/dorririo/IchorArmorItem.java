/*
 * Ichor armour piece built on the shared ichor material, with a stack size of 1 and epic rarity.
 * It also reports Thaumcraft gear values: a vis discount of 3 for boots and 4 for every other
 * type, no runic charge, and warp 3. absorption is summed across worn pieces by
 * IchorArmorProtection.
 */
package dorririo;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;

import thaumcraft.api.IRunicArmor;
import thaumcraft.api.IVisDiscountGear;
import thaumcraft.api.IWarpingGear;
import thaumcraft.api.aspects.Aspect;

public class IchorArmorItem extends ArmorItem implements IVisDiscountGear, IRunicArmor, IWarpingGear
{
    public IchorArmorItem(ArmorItem.Type type)
    {
        super(IchorArmorMaterial.INSTANCE, type,
                new Item.Properties().m_41487_(1).m_41497_(Rarity.EPIC));
    }

    @Override
    public int getVisDiscount(ItemStack stack, Player player, Aspect aspect)
    {
        return m_266204_() == ArmorItem.Type.BOOTS ? 3 : 4;
    }

    @Override
    public int getRunicCharge(ItemStack stack)
    {
        return 0;
    }

    @Override
    public int getWarp(ItemStack stack, Player player)
    {
        return 3;
    }

    public float absorption()
    {
        // Scales m_40404_ by 0.0425. If it returns 8 the piece gives 0.34, and values of 3, 6, 8
        // and 3 add up to 20 × 0.0425 = 0.85.
        return m_40404_() * 0.0425F;
    }

    @Override
    public String getArmorTexture(ItemStack stack, Entity wearer, EquipmentSlot slot, String type)
    {
        // Legs use the ichor2 texture and every other slot uses ichor1.
        return "thaumic_tinkerer:textures/model/ichor"
                + (slot == EquipmentSlot.LEGS ? "2" : "1") + ".png";
    }
}
