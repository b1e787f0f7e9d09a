// Stand-in for Minecraft's PlayerEnderChestContainer: a player's 27-slot ender inventory.
package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * This version has neither Minecraft's NBT load and save nor its forwarding of startOpen and
 * stopOpen to the active chest.
 */
public class PlayerEnderChestContainer extends SimpleContainer {
    private BlockEntity activeChest;

    public PlayerEnderChestContainer() { super(27); }

    public void m_40105_(BlockEntity chest) { activeChest = chest; }

    @Override public boolean m_6542_(Player player) { return (activeChest == null || !activeChest.m_58901_()) && super.m_6542_(player); }
}
