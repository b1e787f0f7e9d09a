// Stand-in for Minecraft's ClientboundBlockEntityDataPacket: carries a block entity's update tag.
package net.minecraft.network.protocol.game;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Only the tag is carried in this stub, while vanilla's packet also holds the position and type.
 */
public class ClientboundBlockEntityDataPacket implements Packet<ClientGamePacketListener> {
    private final CompoundTag tag;

    private ClientboundBlockEntityDataPacket(CompoundTag tag) { this.tag = tag.m_128456_() ? null : tag; }

    public static ClientboundBlockEntityDataPacket m_195640_(BlockEntity entity) {
        return new ClientboundBlockEntityDataPacket(entity.m_5995_());
    }

    public static ClientboundBlockEntityDataPacket create(BlockEntity entity) { return m_195640_(entity); }

    public CompoundTag m_131708_() { return tag; }
}
