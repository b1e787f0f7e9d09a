// Stand-in for Forge's PacketDistributor: who a client-bound message is for.
package net.minecraftforge.network;

import java.util.function.Supplier;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

public class PacketDistributor<T> {
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>();
    public static final PacketDistributor<Void> ALL = new PacketDistributor<>();
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>();

    public PacketTarget with(Supplier<T> input) {
        // Only a ServerPlayer is kept; Forge also reaches players tracking the entity.
        return new PacketTarget(input.get() instanceof ServerPlayer player ? player : null);
    }

    public PacketTarget noArg() { return new PacketTarget(null); }

    public record PacketTarget(ServerPlayer player) {}
}
