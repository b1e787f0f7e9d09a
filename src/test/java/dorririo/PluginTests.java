// JEI and Jade plugins as their runtimes call them after client setup.
package dorririo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.library.runtime.JeiRuntime;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestServer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.OnDatapackSyncEvent;
import org.junit.jupiter.api.Test;

import snownee.jade.impl.WailaRegistration;

/**
 * Each test runs client setup first through TestWorld.client(), then checks what the plugins put
 * into the JEI runtime or the Jade registration.
 */
class PluginTests {
    @Test
    void jeiListsTheCategoriesWithTheRecipesTheServerSent() throws Exception {
        TestWorld.client();
        var player = TestWorld.player(TestWorld.spot());
        // The sync event carries the booted server's player list and the new player. It is posted
        // inside TestWorld.toClient, so any handler that reads FMLEnvironment.dist sees CLIENT
        // while it runs.
        TestWorld.toClient(() -> MinecraftForge.EVENT_BUS.post(new OnDatapackSyncEvent(GameTestServer.boot().m_6846_(), player)));
        JeiRuntime jei = JeiRuntime.current();
        assertTrue(jei.categories.keySet().containsAll(List.of(TinkererJei.SUMMONING, TinkererJei.EXTRACTION, TinkererJei.CROPS)));
        List<MobEssenceCatalog.Recipe> recipes = MobEssenceCatalog.recipes();
        assertFalse(recipes.isEmpty());
        // List equality depends on order, so both categories must hold every catalog recipe in the
        // catalog's own order.
        assertEquals(recipes, jei.recipes(TinkererJei.SUMMONING));
        assertEquals(recipes, jei.recipes(TinkererJei.EXTRACTION));
        // Slot views are read by index. In the first summoning layout, slot 3 is the output and
        // shows the recipe's entity, and slot 0 holds a mob essence item.
        var slots = jei.layout(TinkererJei.SUMMONING, recipes.get(0)).getSlotViews();
        assertEquals(List.of(new TinkererJei.MobDisplay(recipes.get(0).entity())), slots.get(3).getAllIngredients());
        assertEquals(RecipeIngredientRole.OUTPUT, slots.get(3).getRole());
        assertTrue(((ItemStack) slots.get(0).getAllIngredients().get(0)).m_41720_() instanceof MobEssenceItem);
        assertTrue(jei.catalysts.get(TinkererJei.SUMMONING).get(0).m_150930_(Tinkerer.SUMMONING_TABLET.get().m_5456_()));
        List<TinkererJei.CropPage> crops = jei.recipes(TinkererJei.CROPS);
        assertFalse(crops.isEmpty());
        // The pattern variable seed binds only when the first crop slot holds an ItemStack, so any
        // other ingredient type fails the assertion instead of throwing.
        assertTrue(jei.layout(TinkererJei.CROPS, crops.get(0)).getSlotViews().get(0).getAllIngredients().get(0) instanceof ItemStack seed
                && seed.m_150930_(Tinkerer.INFUSED_SEEDS.get()));
    }

    @Test
    void jadeGivesTheDynamismTabletsLines() throws Exception {
        TestWorld.client();
        BlockPos pos = TestWorld.spot();
        TabletEntity tablet = TestWorld.place(pos, Tinkerer.TABLET.get());
        // A tablet with nothing in slot 0 gives a single line ending in None.
        assertEquals(List.of("Current tool: None"), lines(tablet));
        tablet.items.setStackInSlot(0, new ItemStack(Items.f_42388_).m_41714_(Component.m_237113_("Edge")));
        // Once the named stack is in slot 0 and the flags change, the first line shows the stack's
        // name and the two mode lines follow it.
        tablet.configure(false, true);
        assertEquals(List.of("Current tool: Edge", "Right click", "Redstone triggered"), lines(tablet));
    }

    /**
     * Turns the components into plain strings, so the assertions compare text and ignore styling.
     */
    private static List<String> lines(TabletEntity tablet) {
        return WailaRegistration.current().tooltip(tablet).stream().map(Component::getString).toList();
    }
}
