// Stand-in for tc4revival's essentia jar: 64 essentia of one aspect, an optional label, tube access from above only.
package tc4revival.content;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.GlobalPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public class EssentiaJarBlockEntity extends BlockEntity
        implements EssentiaTransport, EssentiaVessel, EssentiaSource, RevealedAspectContainer {
    private Aspect aspect;
    private int amount;
    private Aspect filter;
    private Direction labelFace = Direction.NORTH;

    public EssentiaJarBlockEntity(BlockPos pos, BlockState state) { super(TCArcane.ESSENTIA_JAR_ENTITY.get(), pos, state); }

    public void label(Aspect label, Direction face) { filter = label; labelFace = face; m_6596_(); }
    public void removeLabel() { filter = null; m_6596_(); }
    public Aspect filter() { return filter; }

    @Override public Aspect aspect() { return aspect; }
    @Override public int amount() { return amount; }
    @Override public int capacity() { return 64; }
    @Override public boolean acceptsPhials() { return true; }
    @Override public boolean accepts(Aspect value) { return (filter == null || filter == value) && (aspect == null || aspect == value); }

    @Override
    public int addToContainer(Aspect value, int count) {
        if (count <= 0 || !accepts(value)) return count;
        int added = Math.min(count, capacity() - amount);
        if (added > 0) { aspect = value; amount += added; m_6596_(); }
        return count - added;
    }

    @Override
    public boolean takeFromContainer(Aspect value, int count) {
        if (!contains(value, count)) return false;
        amount -= count;
        if (amount == 0) aspect = null;
        m_6596_();
        return true;
    }

    @Override public boolean contains(Aspect value, int count) { return aspect == value && amount >= count; }
    @Override public boolean mirror() { return false; }
    @Override public GlobalPos mirrorDestination() { return null; }

    @Override public boolean connectable(Direction face) { return face == Direction.UP; }
    @Override public boolean canInput(Direction face) { return face == Direction.UP; }
    @Override public boolean canOutput(Direction face) { return face == Direction.UP; }
    @Override public Aspect suctionType(Direction face) { return filter != null ? filter : aspect; }
    @Override public int suction(Direction face) { return amount >= capacity() ? 0 : filter != null ? 64 : 32; }
    @Override public int minimumSuction() { return filter != null ? 64 : 32; }
    @Override public Aspect essentiaType(Direction face) { return aspect; }
    @Override public int essentiaAmount(Direction face) { return amount; }

    @Override
    public int takeEssentia(Aspect value, int count, Direction face) {
        if (!canOutput(face) || aspect != value) return 0;
        int taken = Math.min(count, amount);
        return taken > 0 && takeFromContainer(value, taken) ? taken : 0;
    }

    @Override public int addEssentia(Aspect value, int count, Direction face) { return canInput(face) ? count - addToContainer(value, count) : 0; }

    @Override
    public AspectAmounts revealedAspects() {
        AspectAmounts result = new AspectAmounts();
        if (aspect != null) result.add(aspect, amount);
        return result;
    }

    @Override
    protected void m_183515_(CompoundTag tag) {
        super.m_183515_(tag);
        if (aspect != null) { tag.m_128359_("Aspect", aspect.tag()); tag.m_128405_("Amount", amount); }
        if (filter != null) { tag.m_128359_("AspectFilter", filter.tag()); tag.m_128405_("LabelFace", labelFace.m_122411_()); }
    }

    @Override
    public void m_142466_(CompoundTag tag) {
        super.m_142466_(tag);
        aspect = TCAspects.catalog().find(tag.m_128461_("Aspect")).orElse(null);
        amount = aspect == null ? 0 : tag.m_128451_("Amount");
        filter = TCAspects.catalog().find(tag.m_128461_("AspectFilter")).orElse(null);
        labelFace = Direction.m_122376_(tag.m_128451_("LabelFace"));
    }
}
