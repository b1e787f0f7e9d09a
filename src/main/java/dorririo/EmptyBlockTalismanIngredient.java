/*
 * A recipe ingredient that accepts only a block talisman for which BlockTalismanItem.count reports
 * zero. It carries no settings, so the serializer builds a fresh instance from either a network
 * buffer or JSON and writes nothing. register() binds that serializer to the id
 * thaumic_tinkerer:empty_block_talisman, and m_43942_ writes the same id as its JSON "type", so
 * the two strings must stay identical.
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

public final class EmptyBlockTalismanIngredient extends AbstractIngredient {
    public static final IIngredientSerializer<EmptyBlockTalismanIngredient> SERIALIZER = new IIngredientSerializer<>() {
        public EmptyBlockTalismanIngredient parse(FriendlyByteBuf buffer) { return new EmptyBlockTalismanIngredient(); }
        public EmptyBlockTalismanIngredient parse(JsonObject json) { return new EmptyBlockTalismanIngredient(); }
        // Empty because both parse methods ignore their input; any bytes written here would go
        // unread by the buffer parse.
        public void write(FriendlyByteBuf buffer, EmptyBlockTalismanIngredient ingredient) {}
    };

    public static void register() {
        CraftingHelper.register(ResourceLocation.parse("thaumic_tinkerer:empty_block_talisman"), SERIALIZER);
    }

    public boolean test(ItemStack stack) {
        // A null stack fails before any call, and a talisman with a count above zero is rejected.
        return stack != null && stack.m_150930_(Tinkerer.BLOCK_TALISMAN.get()) && BlockTalismanItem.count(stack) == 0;
    }

    public ItemStack[] m_43908_() { return new ItemStack[]{new ItemStack(Tinkerer.BLOCK_TALISMAN.get())}; }
    public boolean isSimple() { return false; }
    public boolean m_43947_() { return false; }
    public IIngredientSerializer<? extends Ingredient> getSerializer() { return SERIALIZER; }
    public JsonElement m_43942_() {
        var json = new JsonObject();
        json.addProperty("type", "thaumic_tinkerer:empty_block_talisman");
        return json;
    }
}
