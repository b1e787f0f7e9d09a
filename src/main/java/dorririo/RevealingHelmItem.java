/*
 * Ichor-material helmet with 500 durability that counts as goggles and gives a vis discount. It
 * reports a flat discount of 5 for any aspect or player, and returns true from both goggle display
 * checks, so nodes and in-game aspect popups are always shown.
 */
package dorririo;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import thaumcraft.api.IGoggles;
import thaumcraft.api.IVisDiscountGear;
import thaumcraft.api.aspects.Aspect;

/** Helmet that reveals nodes and aspects like goggles and discounts vis. */
public final class RevealingHelmItem extends ArmorItem implements IVisDiscountGear, IGoggles {
    public RevealingHelmItem() {
        super(IchorArmorMaterial.INSTANCE, ArmorItem.Type.HELMET, new Item.Properties().m_41503_(500));
    }

    @Override public int getVisDiscount(ItemStack stack, Player player, Aspect aspect) { return 5; }
    public boolean showNodes(ItemStack stack, LivingEntity wearer) { return true; }
    public boolean showIngamePopups(ItemStack stack, LivingEntity wearer) { return true; }
}
