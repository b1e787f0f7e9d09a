// Stand-in for ComputerCraft's ITurtleAccess: a turtle's level, position, inventory, fuel and upgrades.
package dan200.computercraft.api.turtle;

import com.mojang.authlib.GameProfile;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;

public interface ITurtleAccess {
    Level getLevel();

    BlockPos getPosition();

    boolean isRemoved();

    GameProfile getOwningPlayer();

    Container getInventory();

    int getSelectedSlot();

    void setSelectedSlot(int slot);

    int getFuelLevel();

    void setFuelLevel(int fuel);

    AbstractTurtleUpgrade getUpgrade(TurtleSide side);
}
