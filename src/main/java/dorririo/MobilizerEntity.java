/*
 * Moves a block back and forth along a straight track between two paired relays, one cell per 100
 * game ticks. A relay calls link with its own position and its partner's, which sets the track
 * ends and axis. tick reverses at a blocked end and then calls move, which passes the two-cell
 * shift to MobilizerTransfer under a fake player made from the stored owner.
 */
package dorririo;

import com.mojang.authlib.GameProfile;

import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayerFactory;

public final class MobilizerEntity extends BlockEntity {
    private BlockPos first;
    private BlockPos second;
    private Direction direction = Direction.EAST;
    private UUID owner;
    public MobilizerEntity(BlockPos p,BlockState s){super(Tinkerer.MOBILIZER_ENTITY.get(),p,s);}
    public Direction direction(){return direction;}
    public void owner(UUID id){owner=id;m_6596_();}
    /**
     * Does nothing while the current link still validates, so repeated calls from both relays keep
     * the existing track. Equal X means the track runs along Z, so travel starts NORTH, otherwise
     * EAST.
     */
    public void link(BlockPos a,BlockPos b) {
        if (valid()) return;
        if (!MobilizerRelayEntity.validTrack(a,b) || !between(f_58858_,a,b)) return;
        first = a.m_7949_(); second = b.m_7949_();
        direction = a.m_123341_()==b.m_123341_() ? Direction.NORTH : Direction.EAST;
        m_6596_();
    }

    /**
     * True only for cells strictly between a and b at the same height. For example, with
     * a=(0,64,0) and b=(5,64,0), the cell (2,64,0) gives 2+3=5 and passes, while (2,64,1) gives
     * 3+4=7 and fails.
     */
    private static boolean between(BlockPos mover, BlockPos a, BlockPos b) {
        return mover.m_123342_() == a.m_123342_() && mover.m_123333_(a) + mover.m_123333_(b) == a.m_123333_(b)
                && !mover.equals(a) && !mover.equals(b);
    }

    private boolean valid() {
        return f_58857_ != null && first != null && second != null && MobilizerRelayEntity.validTrack(first,second)
                && between(f_58858_,first,second) && f_58857_.m_46805_(first) && f_58857_.m_46805_(second)
                && f_58857_.m_7702_(first) instanceof MobilizerRelayEntity relay
                && relay.verify() && second.equals(relay.partner());
    }

    /**
     * Both the target and the cell above it must be empty, because the block standing on the mover
     * travels with it.
     */
    private boolean space(BlockPos target) {
        return f_58857_.m_46805_(target) && f_58857_.m_6857_().m_61937_(target) && between(target,first,second)
                && f_58857_.m_46859_(target) && f_58857_.m_46859_(target.m_7494_());
    }

    public void tick() {
        if (!(f_58857_ instanceof ServerLevel world) || m_58901_()
                || world.m_7702_(f_58858_) != this || !valid() || world.m_276867_(f_58858_)) return;
        // The turn at tick 100n and the move at 100n+1 are separate, so a mover blocked going EAST
        // at tick 200 turns and then steps WEST at tick 201.
        if (world.m_46467_() % 100 == 0 && !space(f_58858_.m_121945_(direction))) {
            direction = direction.m_122424_();
            m_6596_();
        }
        if (world.m_46467_() % 100 == 1) move();
    }

    public boolean move() {
        if (!(f_58857_ instanceof ServerLevel world) || m_58901_() || !valid() || world.m_276867_(f_58858_)) return false;
        BlockPos target = f_58858_.m_121945_(direction);
        if (!space(target)) return false;
        // Without an owner, a fixed profile ID still gives the transfer an actor for its
        // permission and event checks.
        var profile = new GameProfile(owner == null ? UUID.fromString("29d3dcba-404f-4dd3-af16-f5e718a3a803") : owner,"TTMobilizer");
        return MobilizerTransfer.move(world,f_58858_,target,FakePlayerFactory.get(world,profile));
    }

    @Override protected void m_183515_(CompoundTag tag){super.m_183515_(tag);if(first!=null)tag.m_128356_("First",first.m_121878_());if(second!=null)tag.m_128356_("Second",second.m_121878_());tag.m_128359_("Direction",direction.m_122433_());if(owner!=null)tag.m_128362_("Owner",owner);}
    /**
     * Tag type 4 is a long. A missing or vertical direction falls back to EAST.
     */
    @Override public void m_142466_(CompoundTag tag){super.m_142466_(tag);first=tag.m_128425_("First",4)?BlockPos.m_122022_(tag.m_128454_("First")):null;second=tag.m_128425_("Second",4)?BlockPos.m_122022_(tag.m_128454_("Second")):null;Direction parsed=Direction.m_122402_(tag.m_128461_("Direction"));direction=parsed==null||!parsed.m_122434_().m_122479_()?Direction.EAST:parsed;owner=tag.m_128403_("Owner")?tag.m_128342_("Owner"):null;}
}
