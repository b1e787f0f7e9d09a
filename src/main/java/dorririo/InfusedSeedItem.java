/*
 * Stores a crop seed's aspect and primal trait values in the stack's tag and plants that seed on
 * farmland. seed() writes the "Aspect" string and the "Traits" compound. aspect() and traits()
 * read them back with fallbacks and limits, and both planting and the tooltip use them. Planting
 * turns the soil into infused farmland, places an infused crop above it, lets Forge placement
 * events veto the change, and then fills the crop's block entity with the seed's aspect and
 * traits.
 */
package dorririo;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.ForgeEventFactory;

import tc4revival.aspect.TCAspects;

public final class InfusedSeedItem extends Item {
    public InfusedSeedItem() { super(new Properties().m_41497_(Rarity.RARE)); }
    /**
     * A missing tag or an id the aspect catalog cannot find both resolve to "aer". For example, a
     * stored "Aspect" of "xyz" that is not in the catalog yields "aer".
     */
    public static String aspect(ItemStack stack) { String id = stack.m_41782_() ? stack.m_41783_().m_128461_("Aspect") : "aer"; return TCAspects.catalog().find(id).isPresent() ? id : "aer"; }
    /**
     * Each trait map entry becomes an int in the "Traits" compound. The aspect is stored without
     * checking, and aspect() validates it on read.
     */
    public static ItemStack seed(String aspect, Map<String, Integer> traits) { ItemStack stack = new ItemStack(Tinkerer.INFUSED_SEEDS.get()); CompoundTag tag = stack.m_41784_(); tag.m_128359_("Aspect", aspect); var traitsTag = new CompoundTag(); traits.forEach(traitsTag::m_128405_); tag.m_128365_("Traits", traitsTag); return stack; }
    /**
     * Only names in CropTraits.PRIMALS are read, in that order, which the tooltip then follows.
     * Values of zero or less are dropped and each kept value is capped at 50, so a stored 80 reads
     * as 50. The whole map then passes through CropTraits.cap with a limit of 50.
     */
    public static Map<String, Integer> traits(ItemStack stack) { LinkedHashMap<String, Integer> out = new LinkedHashMap<>(); var tag = stack.m_41782_() ? stack.m_41783_().m_128469_("Traits") : new CompoundTag(); for (String primal : CropTraits.PRIMALS) if (tag.m_128451_(primal) > 0) out.put(primal, Math.min(50, tag.m_128451_(primal))); CropTraits.cap(out, 50, bound -> 0); return out; }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        Player player = context.m_43723_();
        ItemStack stack = context.m_43722_();
        // PASS lets other handlers act when there is no player, the clicked face is not the top,
        // the block is not a FarmBlock, or m_46859_ rejects the position above.
        if (player == null || context.m_43719_() != Direction.UP || !(level.m_8055_(pos).m_60734_() instanceof FarmBlock) || !level.m_46859_(pos.m_7494_())) return InteractionResult.PASS;
        // Permission checks cover both the soil and the crop position. Failing either one ends
        // with FAIL.
        if (!level.m_7966_(player, pos) || !player.m_36204_(pos, Direction.UP, stack) || !player.m_36204_(pos.m_7494_(), Direction.UP, stack)) return InteractionResult.FAIL;
        if (!level.f_46443_) {
            var soil = level.m_8055_(pos);
            // The old soil state and its block entity data are kept so that a vetoed placement can
            // be undone.
            BlockEntity oldEntity = level.m_7702_(pos);
            CompoundTag oldData = oldEntity == null ? null : oldEntity.m_187480_();
            // The snapshots are taken before any block changes, so the placement events see what
            // was there before.
            BlockSnapshot crop = BlockSnapshot.create(level.m_46472_(), level, pos.m_7494_());
            BlockSnapshot farmland = BlockSnapshot.create(level.m_46472_(), level, pos);
            if (!soil.m_60713_(Tinkerer.INFUSED_FARMLAND.get())) level.m_7731_(pos, Tinkerer.INFUSED_FARMLAND.get().m_49966_(), 3);
            level.m_7731_(pos.m_7494_(), Tinkerer.INFUSED_CROP.get().m_49966_().m_61124_(InfusedCropBlock.FORM, CropTraits.texture(aspect(stack))), 3);
            // Soil that was already infused farmland is left unchanged, so only the crop is
            // reported. Otherwise the soil swap and the crop are reported together as one
            // multi-block placement.
            boolean denied = soil.m_60713_(Tinkerer.INFUSED_FARMLAND.get()) ? ForgeEventFactory.onBlockPlace(player, crop, Direction.UP) : ForgeEventFactory.onMultiBlockPlace(player, List.of(farmland, crop), Direction.UP);
            // A cancelled placement restores the original soil and its block entity data
            if (denied) { level.m_7471_(pos.m_7494_(), false); level.m_7731_(pos, soil, 3); if (oldData != null && level.m_7702_(pos) != null) level.m_7702_(pos).m_142466_(oldData); return InteractionResult.FAIL; }
            // The crop's block entity must be an InfusedCropEntity before it can receive the
            // seed's data.
            if (!(level.m_7702_(pos.m_7494_()) instanceof InfusedCropEntity entity)) return InteractionResult.FAIL;
            entity.initialize(aspect(stack), traits(stack));
            // The seed is used up unless the player's m_150110_().f_35937_ flag is set.
            if (!player.m_150110_().f_35937_) stack.m_41774_(1);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    /**
     * The tooltip shows the aspect's display name on the first line, then one "trait: value" line
     * for each trait that traits() keeps.
     */
    @Override public void m_7373_(ItemStack stack, Level world, List<Component> lines, TooltipFlag flags) { lines.add(Component.m_237113_(TCAspects.catalog().require(aspect(stack)).displayName())); traits(stack).forEach((trait, value) -> lines.add(Component.m_237113_(trait + ": " + value))); }
}
