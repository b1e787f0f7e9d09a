// Stand-in for Minecraft's ClientLevel: an in-memory client-side level (isClientSide true).
package net.minecraft.client.multiplayer;

import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.dimension.DimensionType;

public class ClientLevel extends Level {
    public ClientLevel(ResourceKey<Level> dimension, DimensionType type) {
        super(dimension, type, true);
    }

    @Override
    public MinecraftServer m_7654_() {
        return null;
    }
}
