// Stand-in for tc4revival's essentia tube: a small one-aspect buffer that carries suction, draws from weaker neighbours and gives to stronger ones.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;

public class EssentiaTubeBlockEntity extends BlockEntity implements EssentiaTransport {
    private static final int CAPACITY = 8;
    private Aspect aspect;
    private int amount;
    private int suction;
    private Aspect suctionType;

    public EssentiaTubeBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ESSENTIA_TUBE_ENTITY.get(), pos, state); }

    // Takes the strongest neighbouring suction less one, draws one essentia from a weaker neighbour, then gives to stronger ones.
    public void tick() {
        if (f_58857_ == null) return;
        int strongest = 0;
        Aspect wanted = null;
        for (Direction direction : Direction.values()) {
            if (!(f_58857_.m_7702_(f_58858_.m_121945_(direction)) instanceof EssentiaTransport other)) continue;
            int pull = other.suction(direction.m_122424_()) - 1;
            if (pull > strongest) { strongest = pull; wanted = other.suctionType(direction.m_122424_()); }
        }
        suction = strongest;
        suctionType = wanted;
        for (Direction direction : Direction.values()) {
            if (amount >= CAPACITY || suction <= 0) break;
            if (!(f_58857_.m_7702_(f_58858_.m_121945_(direction)) instanceof EssentiaTransport other)) continue;
            Direction face = direction.m_122424_();
            Aspect offered = other.essentiaType(face);
            if (offered == null || !other.canOutput(face) || other.suction(face) >= suction || suction < other.minimumSuction()
                    || suctionType != null && suctionType != offered || aspect != null && aspect != offered) continue;
            if (other.takeEssentia(offered, 1, face) == 1) addEssentia(offered, 1, direction);
        }
        if (aspect == null) return;
        for (Direction direction : Direction.values()) {
            if (!(f_58857_.m_7702_(f_58858_.m_121945_(direction)) instanceof EssentiaTransport other)
                    || other instanceof EssentiaTubeBlockEntity) continue;
            Direction face = direction.m_122424_();
            if (other.canInput(face) && other.suction(face) > suction) {
                int moved = other.addEssentia(aspect, 1, face);
                if (moved > 0) takeEssentia(aspect, moved, direction);
                if (aspect == null) return;
            }
        }
    }

    @Override public boolean connectable(Direction face) { return true; }
    @Override public boolean canInput(Direction face) { return true; }
    @Override public boolean canOutput(Direction face) { return true; }
    @Override public Aspect suctionType(Direction face) { return suctionType; }
    @Override public int suction(Direction face) { return suction; }
    @Override public int minimumSuction() { return 0; }
    @Override public Aspect essentiaType(Direction face) { return aspect; }
    @Override public int essentiaAmount(Direction face) { return amount; }

    @Override
    public int takeEssentia(Aspect value, int count, Direction face) {
        if (aspect == null || aspect != value) return 0;
        int taken = Math.min(count, amount);
        amount -= taken;
        if (amount == 0) aspect = null;
        m_6596_();
        return taken;
    }

    @Override
    public int addEssentia(Aspect value, int count, Direction face) {
        if (aspect != null && aspect != value) return 0;
        int added = Math.min(count, CAPACITY - amount);
        if (added > 0) { aspect = value; amount += added; m_6596_(); }
        return added;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (aspect != null) { tag.m_128359_("Aspect", aspect.tag()); tag.m_128405_("Amount", amount); }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        amount = aspect == null ? 0 : tag.m_128451_("Amount");
    }
}
