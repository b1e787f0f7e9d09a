/*
 * Holds a platform's optional cover block state, saves it under the Cover tag, and sends it to
 * clients in the block entity update packet.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public final class PlatformEntity extends BlockEntity {
    /**
     * Null means uncovered; cover(BlockState) keeps this in step with the block's CAMOUFLAGED
     * property.
     */
    private BlockState cover;
    public PlatformEntity(BlockPos pos, BlockState state) { super(Tinkerer.PLATFORM_ENTITY.get(), pos, state); }
    public BlockState cover() { return cover; }
    /**
     * Marks the entity dirty, rewrites CAMOUFLAGED to match whether a cover is present, then sends
     * a block update with flags 3 so clients receive the new tag. With no level attached, only the
     * field changes.
     */
    public void cover(BlockState next) { cover = next; m_6596_(); if (f_58857_ != null) { f_58857_.m_7731_(f_58858_, m_58900_().m_61124_(InterfaceBlock.CAMOUFLAGED, next != null), 3); f_58857_.m_7260_(f_58858_, m_58900_(), m_58900_(), 3); } }
    @Override protected void m_183515_(CompoundTag tag) { super.m_183515_(tag); if (cover != null) tag.m_128365_("Cover", NbtUtils.m_129202_(cover)); }
    /**
     * Tag type 10 is a compound. A missing Cover tag resets the field to null, so a cleared cover
     * stays cleared after a reload.
     */
    @Override public void m_142466_(CompoundTag tag) { super.m_142466_(tag); cover = tag.m_128425_("Cover", 10) ? NbtUtils.m_247651_(BuiltInRegistries.f_256975_.m_255303_(), tag.m_128469_("Cover")) : null; }
    public CompoundTag m_5995_() { return m_187482_(); }
    public ClientboundBlockEntityDataPacket getUpdatePacket() { return ClientboundBlockEntityDataPacket.m_195640_(this); }
    public Packet m_58483_() { return getUpdatePacket(); }
}
