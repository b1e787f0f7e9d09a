/*
 * Server game tests for the ichor wand parts and ichor equipment registered under the
 * thaumic_tinkerer namespace. The first test reads the rod and cap back from the WandRod and
 * WandCap registries. It feeds their items through WandAssembly.match and the casting wand's
 * create, then checks that the parts survive into wand NBT. The second test equips a full ichor
 * set on a fake player. It checks the armor points, damage scaling through
 * IchorArmorProtection.hurt and CombatRules, and each piece's durability, vis discount and warp.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.damagesource.CombatRules;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

import tc4revival.content.TCItems;
import tc4revival.content.WandAssembly;
import tc4revival.content.WandParts;

import thaumcraft.api.wands.WandCap;
import thaumcraft.api.wands.WandRod;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class KamiServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererKamiWandRegistrationAndAssembly(GameTestHelper test) {
        var rod = WandRod.get("thaumic_tinkerer:ichorcloth");
        var cap = WandCap.get("thaumic_tinkerer:ichor");
        // Capacity 1000 with glowing set, but regenerates is null and regenerateAll is false, so
        // no primal refills by itself.
        test.m_246336_(rod.capacity == 1000 && rod.glowing()
                        && rod.regenerates == null && !rod.regenerateAll,
                "KAMI rod capacity and visual flag must not introduce free regeneration");
        // Compared with a 1.0E-4 tolerance because 0.7F is not exact in floating point.
        test.m_246336_(Math.abs(cap.cost - 0.7F) < 1.0E-4F,
                "Ichor cap costs 70 percent vis");

        // Nine null slots, with caps in slots 2 and 6 sharing one Ingredient instance and the rod
        // in the centre slot 4. The predicate passed to match decides each research key: key ->
        // true unlocks everything, and key -> false must still find the match but leave it locked.
        var grid = new ArrayList<WandAssembly.Ingredient>(Collections.nCopies(9, null));
        grid.set(2, new WandAssembly.Ingredient("thaumic_tinkerer:ichor_cap", 0, null));
        grid.set(6, grid.get(2));
        grid.set(4, new WandAssembly.Ingredient("thaumic_tinkerer:ichorcloth_rod", 0, null));
        var match = WandAssembly.match(grid, false, key -> true).orElseThrow();
        test.m_246336_(match.unlocked() && match.costPerPrimal() == 100
                        && match.rod() == rod && match.cap() == cap,
                "Existing assembly recognizes registered addon items");
        // The all-false predicate changes only unlocked and still returns a match, so a missing
        // research never hides the recipe itself.
        test.m_246336_(!WandAssembly.match(grid, false, key -> false).orElseThrow().unlocked(),
                "Assembly requires both component researches");

        // Built with the charged flag true. Each tag in CropTraits.PRIMALS is then compared with
        // capacity(wand) read from the same wand.
        var wand = TCItems.CASTING_WAND.get().create(rod, cap, false, true);
        test.m_246336_(WandParts.rod(wand.m_41783_()) == rod && WandParts.cap(wand.m_41783_()) == cap,
                "Serialized wand retains addon components");
        for (String primal : CropTraits.PRIMALS) {
            test.m_246336_(wand.m_41783_().m_128451_(primal) == TCItems.CASTING_WAND.get().capacity(wand),
                    "Filled KAMI wand stores its full capacity for every primal");
        }
        test.m_177412_();
    }

    @GameTest(template = "wand_test_empty")
    public static void tinkererIchorEquipmentProtection(GameTestHelper test) {
        var player = new FakePlayer(test.m_177100_(), new GameProfile(UUID.randomUUID(), "TTIchor"));
        player.m_8061_(EquipmentSlot.HEAD, new ItemStack(Tinkerer.ICHOR_HELM.get()));
        player.m_8061_(EquipmentSlot.CHEST, new ItemStack(Tinkerer.ICHOR_CHEST.get()));
        player.m_8061_(EquipmentSlot.LEGS, new ItemStack(Tinkerer.ICHOR_LEGS.get()));
        player.m_8061_(EquipmentSlot.FEET, new ItemStack(Tinkerer.ICHOR_BOOTS.get()));
        // Equipping alone is not relied on for the 20-point check. For each armor-type slot, the
        // loop passes the worn stack's m_41638_(slot) into m_22178_ on the player's m_21204_(),
        // and m_21230_ is read right after.
        for (var slot : EquipmentSlot.values()) {
            if (slot.m_20743_() == EquipmentSlot.Type.ARMOR) {
                player.m_21204_().m_22178_(player.m_6844_(slot).m_41638_(slot));
            }
        }
        test.m_246336_(player.m_21230_() == 20,
                "Full Ichorcloth shows twenty armor points");
        // For bases of 1, 20 and 100, hurt rewrites the event amount. CombatRules then applies the
        // player's armor value with zero toughness, and the result must be 15 percent of the base
        // within 0.001, for example 20 becomes 3.0. The message prints the adjusted amount so a
        // failure shows which stage drifted.
        for (float base : new float[]{1.0F, 20.0F, 100.0F}) {
            var event = new LivingHurtEvent(player, test.m_177100_().m_269111_()
                    .m_269333_(EntityType.f_20557_.m_20615_(test.m_177100_())), base);
            IchorArmorProtection.hurt(event);
            float result = CombatRules.m_19272_(event.getAmount(), player.m_21230_(), 0.0F);
            test.m_246336_(Math.abs(result - base * 0.15F) < 0.001F,
                    "Fixed full-set 85 percent reduction: input=" + base + ", result=" + result
                            + ", adjusted=" + event.getAmount());
        }
        // Each equipped stack is cast to IchorArmorItem. Boots expect a vis discount of 3 and the
        // other three pieces 4, and every piece expects warp 3 and m_41763_ false.
        for (var stack : player.m_6168_()) {
            var armor = (IchorArmorItem) stack.m_41720_();
            test.m_246336_(!stack.m_41763_()
                            && armor.getVisDiscount(stack, player, null)
                            == (armor.m_266204_() == ArmorItem.Type.BOOTS ? 3 : 4)
                            && armor.getWarp(stack, player) == 3,
                    "Armor is indestructible and exposes vis discount and warp");
        }
        // The four ichor tools must likewise report m_41763_ false on a fresh stack.
        for (var tool : List.of(Tinkerer.ICHOR_PICK.get(), Tinkerer.ICHOR_SHOVEL.get(),
                Tinkerer.ICHOR_AXE.get(), Tinkerer.ICHOR_SWORD.get())) {
            test.m_246336_(!new ItemStack(tool).m_41763_(),
                    "Ichorium tools must not consume durability");
        }
        test.m_177412_();
    }
}
