/*
 * A recipe ingredient that accepts any FocusPouchItem whose stored "Inventory" entry is empty or
 * which has no such data at all. Like the other empty-item ingredients it has no settings: the
 * serializer makes a new instance from a buffer or JSON and writes nothing. register() ties the
 * serializer to thaumic_tinkerer:empty_focus_pouch, which m_43942_ also emits as its "type".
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

import tc4revival.content.FocusPouchItem;
import tc4revival.content.TCItems;

public final class EmptyFocusPouchIngredient extends AbstractIngredient {
    public static final IIngredientSerializer<EmptyFocusPouchIngredient> SERIALIZER = new IIngredientSerializer<>() {
        public EmptyFocusPouchIngredient parse(FriendlyByteBuf buffer) { return new EmptyFocusPouchIngredient(); }
        public EmptyFocusPouchIngredient parse(JsonObject json) { return new EmptyFocusPouchIngredient(); }
        // Writes nothing, matching the buffer parse, which reads nothing.
        public void write(FriendlyByteBuf buffer, EmptyFocusPouchIngredient ingredient) {}
    };

    public static void register() {
        CraftingHelper.register(ResourceLocation.parse("thaumic_tinkerer:empty_focus_pouch"), SERIALIZER);
    }

    public boolean test(ItemStack stack) {
        // instanceof also admits subclasses of FocusPouchItem, while m_43908_ lists only the
        // TCItems.FOCUS_POUCH item. The m_41783_ lookup runs only when m_41782_ is true, so a
        // stack without it passes as empty.
        return stack != null
                && stack.m_41720_() instanceof FocusPouchItem
                && (!stack.m_41782_() || stack.m_41783_().m_128437_("Inventory", 10).isEmpty());
    }

    public ItemStack[] m_43908_() {
        return new ItemStack[]{new ItemStack(TCItems.FOCUS_POUCH.get())};
    }

    public boolean isSimple() {
        return false;
    }

    public boolean m_43947_() {
        return false;
    }

    public IIngredientSerializer<? extends Ingredient> getSerializer() {
        return SERIALIZER;
    }

    public JsonElement m_43942_() {
        var json = new JsonObject();
        json.addProperty("type", "thaumic_tinkerer:empty_focus_pouch");
        return json;
    }
}
