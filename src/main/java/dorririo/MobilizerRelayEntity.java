/*
 * Pairs two relays at the same height on one axis, up to 32 cells apart. Each pair links every
 * mover between them to that track. Every tick a relay rechecks its pairing. Every 40 game ticks
 * an unpaired relay searches for a partner, and a paired relay sparkles and links the cells
 * between.
 */
package dorririo;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import thaumcraft.api.fx.LegacyEffects;

public final class MobilizerRelayEntity extends BlockEntity {
    private BlockPos partner;
    public MobilizerRelayEntity(BlockPos p,BlockState s){super(Tinkerer.MOBILIZER_RELAY_ENTITY.get(),p,s);}
    public BlockPos partner(){return partner;}
    /**
     * For example, (0,64,0) and (0,64,32) pass, while (0,64,0) and (1,64,1) fail because they
     * share neither X nor Z.
     */
    static boolean validTrack(BlockPos a,BlockPos b){return a.m_123342_()==b.m_123342_()&&!a.equals(b)&&(a.m_123341_()==b.m_123341_()||a.m_123343_()==b.m_123343_())&&a.m_123333_(b)<=32;}
    /**
     * Forgets the partner when the geometry is invalid or the partner no longer points back. It
     * keeps the partner while the partner's chunk is unloaded.
     */
    public boolean verify(){if(partner==null||f_58857_==null)return false;if(!validTrack(f_58858_,partner)){partner=null;m_6596_();return false;}if(!f_58857_.m_46805_(partner))return false;if(!(f_58857_.m_7702_(partner) instanceof MobilizerRelayEntity other)||!f_58858_.equals(other.partner)){partner=null;m_6596_();return false;}return true;}
    public boolean pair(MobilizerRelayEntity other){if(f_58857_==null||f_58857_!=other.f_58857_||!validTrack(f_58858_,other.f_58858_)||partner!=null||other.partner!=null)return false;partner=other.f_58858_.m_7949_();other.partner=f_58858_.m_7949_();m_6596_();other.m_6596_();return true;}
    /**
     * Scans distances 1 to 32 in all four horizontal directions, nearest first. Each candidate is
     * verified first, so a relay still holding a stale partner becomes free to pair.
     */
    public void tick(){if(!(f_58857_ instanceof ServerLevel world))return;boolean linked=verify();if(world.m_46467_()%40!=0)return;if(!linked&&partner==null){for(int distance=1;distance<=32;distance++){for(Direction direction:Direction.Plane.HORIZONTAL){var candidate=f_58858_.m_5484_(direction,distance);if(world.m_46805_(candidate)&&world.m_7702_(candidate) instanceof MobilizerRelayEntity other){other.verify();if(pair(other)){linked=true;break;}}}if(linked)break;}}if(!linked||!verify())return;int stepX=Integer.signum(partner.m_123341_()-f_58858_.m_123341_()),stepZ=Integer.signum(partner.m_123343_()-f_58858_.m_123343_());for(int i=1;i<f_58858_.m_123333_(partner);i++){var between=f_58858_.m_7918_(stepX*i,0,stepZ*i);if(world.m_46805_(between)){if(world.m_7702_(between) instanceof MobilizerEntity mover)mover.link(f_58858_,partner);LegacyEffects.sparkle(world,between.m_252807_(),0x5555EE,1.5f,1,0);}}}
    @Override protected void m_183515_(CompoundTag tag){super.m_183515_(tag);if(partner!=null)tag.m_128356_("Partner",partner.m_121878_());}
    @Override public void m_142466_(CompoundTag tag){super.m_142466_(tag);partner=tag.m_128425_("Partner",4)?BlockPos.m_122022_(tag.m_128454_("Partner")):null;if(partner!=null&&!validTrack(f_58858_,partner))partner=null;}
}
