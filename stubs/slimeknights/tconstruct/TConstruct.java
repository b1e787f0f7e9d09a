// Stand-in for the Tinkers' Construct mod: registers the pickaxe.
package slimeknights.tconstruct;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.item.ModifiableItem;

@Mod("tconstruct")
public final class TConstruct {
    private static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "tconstruct");

    public TConstruct(FMLJavaModLoadingContext context) {
        // This stub registers only the pickaxe, while the real mod also registers many other
        // tools, blocks and items.
        ITEMS.register("pickaxe", () -> new ModifiableItem(new Item.Properties().m_41503_(250),
                new ToolDefinition(ResourceLocation.parse("tconstruct:pickaxe"), 3)));
        ITEMS.register(context.getModEventBus());
    }
}
