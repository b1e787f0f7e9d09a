/*
 * A recipe ingredient that accepts only an XP talisman for which XpTalismanItem.xp is zero. It
 * stores nothing, so the serializer returns a new instance for buffer or JSON input and writes no
 * bytes. register() binds it to thaumic_tinkerer:empty_xp_talisman, the same id m_43942_ puts in
 * its JSON "type".
 */
package dorririo;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraftforge.common.crafting.AbstractIngredient;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.IIngredientSerializer;

public final class EmptyXpTalismanIngredient extends AbstractIngredient {
    public static final IIngredientSerializer<EmptyXpTalismanIngredient> SERIALIZER = new IIngredientSerializer<>() {
        public EmptyXpTalismanIngredient parse(FriendlyByteBuf buffer) { return new EmptyXpTalismanIngredient(); }
        public EmptyXpTalismanIngredient parse(JsonObject json) { return new EmptyXpTalismanIngredient(); }
        public void write(FriendlyByteBuf buffer, EmptyXpTalismanIngredient ingredient) {}
    };

    public static void register() {
        CraftingHelper.register(ResourceLocation.parse("thaumic_tinkerer:empty_xp_talisman"), SERIALIZER);
    }

    public boolean test(ItemStack stack) {
        // A null stack fails first; any stored amount other than zero rejects the talisman.
        return stack != null && stack.m_150930_(Tinkerer.XP_TALISMAN.get()) && XpTalismanItem.xp(stack) == 0;
    }

    public ItemStack[] m_43908_() { return new ItemStack[]{new ItemStack(Tinkerer.XP_TALISMAN.get())}; }
    public boolean isSimple() { return false; }
    public boolean m_43947_() { return false; }
    public IIngredientSerializer<? extends Ingredient> getSerializer() { return SERIALIZER; }
    public JsonElement m_43942_() {
        var json = new JsonObject();
        json.addProperty("type", "thaumic_tinkerer:empty_xp_talisman");
        return json;
    }
}
