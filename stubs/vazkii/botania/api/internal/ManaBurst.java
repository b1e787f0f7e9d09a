// Stand-in for Botania's ManaBurst: a mana burst's source lens, simulation flag and shooter.
package vazkii.botania.api.internal;

import java.util.UUID;

import net.minecraft.world.item.ItemStack;

public interface ManaBurst {
    ItemStack getSourceLens();

    void setSourceLens(ItemStack lens);

    boolean isFake();

    void setFake(boolean fake);

    UUID getShooterUUID();

    void setShooterUUID(UUID uuid);
}
