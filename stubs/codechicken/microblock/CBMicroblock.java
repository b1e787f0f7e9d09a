// Stand-in for the CB Microblock mod: takes micro_material messages from other mods and registers each block.
package codechicken.microblock;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.InterModComms;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import codechicken.microblock.api.BlockMicroMaterial;
import codechicken.microblock.util.MicroMaterialRegistry;

@Mod("cb_microblock")
public final class CBMicroblock {
    public CBMicroblock(FMLJavaModLoadingContext context) {
        context.getModEventBus().register(CBMicroblock.class);
    }

    @SubscribeEvent
    public static void process(InterModProcessEvent event) {
        InterModComms.getMessages("cb_microblock", "micro_material"::equals).forEach(message -> {
            Object value = message.messageSupplier().get();
            BlockState state = value instanceof Block block ? block.m_49966_() : (BlockState) value;
            MicroMaterialRegistry.register(new BlockMicroMaterial(state));
        });
        MicroMaterialRegistry.freeze();
    }
}
