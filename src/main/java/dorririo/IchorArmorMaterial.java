/*
 * The single armour material shared by all ichor pieces. Its per-type values are 3, 6, 8 and 3 for
 * boots, leggings, chestplate and helmet. Its two float values are zero, and Ingredient.f_43901_
 * is returned from m_6230_.
 */
package dorririo;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.crafting.Ingredient;

public final class IchorArmorMaterial implements ArmorMaterial
{
    public static final IchorArmorMaterial INSTANCE = new IchorArmorMaterial();

    /**
     * A private constructor keeps INSTANCE the only object of this class.
     */
    private IchorArmorMaterial()
    {
    }

    @Override
    public int m_266425_(ArmorItem.Type type)
    {
        // Ichor cloth has no durability.
        return 0;
    }

    @Override
    public int m_7366_(ArmorItem.Type type)
    {
        // The switch expression has no default, so it must name every ArmorItem.Type; a new type
        // would stop it compiling.
        return switch (type)
        {
            case BOOTS -> 3;
            case LEGGINGS -> 6;
            case CHESTPLATE -> 8;
            case HELMET -> 3;
        };
    }

    @Override
    public int m_6646_()
    {
        return 20;
    }

    @Override
    public SoundEvent m_7344_()
    {
        return SoundEvents.f_11678_;
    }

    @Override
    public Ingredient m_6230_()
    {
        return Ingredient.f_43901_;
    }

    @Override
    public String m_6082_()
    {
        return "thaumic_tinkerer:ichorcloth";
    }

    @Override
    public float m_6651_()
    {
        return 0.0F;
    }

    @Override
    public float m_6649_()
    {
        return 0.0F;
    }
}
