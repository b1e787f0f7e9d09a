// The osmotic enchanter: opened from its block, fed through its menu, enchanting by ticks while the wand pays vis.
package dorririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import org.junit.jupiter.api.Test;

import tc4revival.aspect.TCAspects;
import tc4revival.content.TCArcane;
import tc4revival.content.TCItems;
import tc4revival.content.WandParts;

class EnchanterTests {
    @Test
    void enchantsTheItemAndSpendsTheWandsVis() {
        BlockPos pos = TestWorld.spot();
        TestWorld.place(pos, Tinkerer.ENCHANTER.get());
        for (int i = 0; i < 6; i++) {
            BlockPos base = pos.m_7918_(i % 3 * 2 - 2, 0, i < 3 ? -3 : 3);
            TestWorld.place(base, TCArcane.OBSIDIAN_TOTEM.get());
            TestWorld.place(base.m_6630_(1), TCArcane.OBSIDIAN_TOTEM.get());
            TestWorld.place(base.m_6630_(2), TCArcane.NITOR.get());
        }
        ServerPlayer player = TestWorld.player(pos.m_7918_(0, 0, 1));
        player.m_150109_().m_6836_(0, new ItemStack(Items.f_42388_));
        player.m_150109_().m_6836_(1, TCItems.CASTING_WAND.get().create(WandParts.Rod.SILVERWOOD, WandParts.Cap.GOLD, false, true));
        EnchanterMenu menu = (EnchanterMenu) TestWorld.use(player, pos);
        menu.m_7648_(player, 29);
        menu.m_7648_(player, 30);
        int sharpness = menu.options.stream().map(EnchanterCatalog.Entry::enchantment).toList()
                .indexOf(ResourceLocation.parse("minecraft:sharpness"));
        assertTrue(menu.m_6366_(player, 1 + sharpness * 4), "pick sharpness");
        assertTrue(menu.m_6366_(player, 4 + sharpness * 4), "raise it to II");
        assertTrue(menu.m_6366_(player, 0), "start");
        for (int tick = 0; tick < 100 && menu.entity.working(); tick++) GameTestServer.boot().tick();
        assertFalse(menu.entity.working());
        assertEquals(Map.of(Enchantments.f_44977_, 2), EnchantmentHelper.m_44831_(menu.m_38853_(0).m_7993_()));
        ItemStack wand = menu.m_38853_(1).m_7993_();
        Map<String, Integer> spent = Map.of("ignis", 1600, "perditio", 1600);
        for (String primal : new String[] {"aer", "terra", "ignis", "aqua", "ordo", "perditio"})
            assertEquals(10000 - spent.getOrDefault(primal, 0), TCItems.CASTING_WAND.get().vis(wand, TCAspects.catalog().require(primal)), primal);
    }
}
