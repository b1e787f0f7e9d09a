/*
 * Checks that the four awakened armor pieces count as hazard protection for GregTech. One test
 * reads tag membership and runs without GregTech. The other calls GregTech's protection check
 * through reflection and passes at once when the mod is not loaded.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.lang.reflect.Method;
import java.util.List;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

@GameTestHolder(value = "thaumcraft")
@PrefixGameTestTemplate(value = false)
public final class HazardArmorServerTests
{
    @GameTest(template = "wand_test_empty")
    public static void tinkererAwakenedArmorPpeTag(GameTestHelper test)
    {
        // Building the key only names the tag, so the check below depends on the tag data listing
        // each piece.
        TagKey<Item> hazardArmor = ItemTags.create(ResourceLocation.parse("gtceu:ppe_armor"));
        for (AwakenedArmorItem piece : List.of(Tinkerer.AWAKENED_HELM.get(), Tinkerer.AWAKENED_CHEST.get(),
                Tinkerer.AWAKENED_LEGS.get(), Tinkerer.AWAKENED_BOOTS.get()))
        {
            test.m_246336_(new ItemStack(piece).m_204117_(hazardArmor),
                    "Every awakened piece participates in modern hazard protection");
        }
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererOptionalGregTechProtection(GameTestHelper test) throws Exception
    {
        // Without the mod, the reflective lookup below would throw `ClassNotFoundException`, so
        // the test passes early instead.
        if (!ModList.get().isLoaded("gtceu"))
        {
            test.m_177412_();
            return;
        }

        // The class and method are found by name at runtime, so this file compiles and loads with
        // no GregTech classes present.
        Class<?> protection = Class.forName(
                "com.gregtechceu.gtceu.api.data.chemical.material.properties.HazardProperty$ProtectionType");
        Method check = protection.getMethod("isProtected", LivingEntity.class);
        FakePlayer wearer = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTHazard"));
        wearer.m_8061_(EquipmentSlot.HEAD, new ItemStack(Tinkerer.AWAKENED_HELM.get()));
        wearer.m_8061_(EquipmentSlot.CHEST, new ItemStack(Tinkerer.AWAKENED_CHEST.get()));
        wearer.m_8061_(EquipmentSlot.LEGS, new ItemStack(Tinkerer.AWAKENED_LEGS.get()));
        wearer.m_8061_(EquipmentSlot.FEET, new ItemStack(Tinkerer.AWAKENED_BOOTS.get()));
        // Each name is read as a static field (`get(null)`), and the result of `isProtected` is
        // cast to `Boolean`, so each of the three protection types must return true for the full
        // set.
        for (String name : List.of("MASK", "HANDS", "FULL"))
        {
            test.m_246336_((Boolean) check.invoke(protection.getField(name).get(null), wearer),
                    "GregTech recognizes awakened armor for " + name);
        }
        // With the head slot cleared and the other three pieces still worn, FULL must now report
        // false.
        wearer.m_8061_(EquipmentSlot.HEAD, ItemStack.f_41583_);
        test.m_246336_(!(Boolean) check.invoke(protection.getField("FULL").get(null), wearer),
                "Partial armor does not incorrectly count as a full protective suit");
        test.m_177412_();
    }
}
