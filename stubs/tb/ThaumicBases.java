// Stand-in for the Thaumic Bases mod: registers its enchantments under the thaumicbases namespace.
package tb;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import tb.common.enchantment.TBEnchantment;

@Mod("thaumicbases")
public final class ThaumicBases {
    private static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "thaumicbases");

    public ThaumicBases(FMLJavaModLoadingContext context) {
        ENCHANTMENTS.register("eldritch_bane", () -> new TBEnchantment(EnchantmentCategory.WEAPON, 5));
        ENCHANTMENTS.register("magic_touch", () -> new TBEnchantment(EnchantmentCategory.DIGGER, 1));
        ENCHANTMENTS.register(context.getModEventBus());
    }
}
