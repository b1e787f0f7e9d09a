// Stand-in for ComputerCraft's ForgeComputerCraftAPI: the registered peripheral providers.
package dan200.computercraft.api;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.util.LazyOptional;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.IPeripheralProvider;

public final class ForgeComputerCraftAPI {
    private static final List<IPeripheralProvider> PROVIDERS = new CopyOnWriteArrayList<>();

    public static void registerPeripheralProvider(IPeripheralProvider provider) {
        PROVIDERS.add(provider);
    }

    public static LazyOptional<IPeripheral> peripheral(Level level, BlockPos pos, Direction side) {
        for (IPeripheralProvider provider : PROVIDERS) {
            LazyOptional<IPeripheral> found = provider.getPeripheral(level, pos, side);
            if (found != null && found.isPresent())
                return found;
        }
        return LazyOptional.empty();
    }

    private ForgeComputerCraftAPI() {
    }
}
