/*
 * Checks, only when Botania is loaded, which mana bursts BotaniaDeflection.harmless exempts, for a
 * fake player. One burst entity is created and its fake flag, source lens and shooter are set
 * through Botania's ManaBurst interface by reflection, one change at a time, with the result
 * asserted after each.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.common.util.FakePlayerFactory;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;
import net.minecraftforge.registries.ForgeRegistries;

@GameTestHolder("thaumcraft")
@PrefixGameTestTemplate(false)
public final class BotaniaServerTests {
    @GameTest(template = "wand_test_empty")
    public static void tinkererBotaniaBurstLensAndOwnerRules(GameTestHelper test) throws Exception {
        // Without Botania the test succeeds at once instead of failing on a missing class or
        // entity type.
        if (!ModList.get().isLoaded("botania")) {
            test.m_177412_();
            return;
        }

        ServerLevel world = test.m_177100_();
        EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(ResourceLocation.parse("botania:mana_burst"));
        test.m_246336_(type != null, "Installed Botania provides the expected burst entity");
        Projectile projectile = (Projectile) type.m_20615_(world);
        FakePlayer player = FakePlayerFactory.get(world, new GameProfile(UUID.randomUUID(), "BotaniaCheck"));
        var api = Class.forName("vazkii.botania.api.internal.ManaBurst");
        // A real burst with an empty lens is the baseline and must count as harmless.
        api.getMethod("setFake", boolean.class).invoke(projectile, false);
        api.getMethod("setSourceLens", ItemStack.class).invoke(projectile, ItemStack.f_41583_);
        test.m_246336_(BotaniaDeflection.harmless(projectile, player),
                "Normal transmission bursts must not be moved");

        var items = Class.forName("vazkii.botania.common.item.BotaniaItems");
        // The lens item is read from a static field, hence the null receiver.
        var damaging = new ItemStack((Item)items.getField("lensDamage").get(null));
        api.getMethod("setSourceLens", ItemStack.class).invoke(projectile, damaging);
        test.m_246336_(!BotaniaDeflection.harmless(projectile, player),
                "Damage lens is eligible for deflection");

        // The damage lens stays set, so this shows the fake flag alone makes a burst harmless.
        api.getMethod("setFake", boolean.class).invoke(projectile, true);
        test.m_246336_(BotaniaDeflection.harmless(projectile, player),
                "Simulation bursts are never moved");

        api.getMethod("setFake", boolean.class).invoke(projectile, false);
        // Fake is cleared again with the damage lens still set, so the shooter UUID matching the
        // player is what exempts this burst.
        api.getMethod("setShooterUUID", UUID.class).invoke(projectile, player.m_20148_());
        test.m_246336_(BotaniaDeflection.harmless(projectile, player),
                "Own shooter UUID exempts even a damage burst");
        projectile.m_146870_();
        test.m_177412_();
    }
}
