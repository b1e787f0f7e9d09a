/*
 * Book whose first user becomes its owner. Each server-side use refreshes a snapshot of the
 * owner's research markers and known aspects in the stack's tag, taken from saved knowledge data.
 * When someone other than the owner uses it, they learn every research marker and aspect in that
 * snapshot that they lack. The snapshot stays on the item, so it can still teach when the owner's
 * data is not found.
 */
package dorririo;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Rarity;
import net.minecraft.world.level.Level;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.TCAspects;
import tc4revival.research.KnowledgeSavedData;
import tc4revival.research.PlayerKnowledge;

/** Tome of Research Sharing: binds its first reader and teaches that owner's research to others. */
public final class ShareBookItem extends Item {
    public ShareBookItem() { super(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON)); }

    @Override public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (!level.f_46443_ && player instanceof ServerPlayer server) {
            CompoundTag tag = stack.m_41784_();
            // The owner UUID is set once and never overwritten.
            if (!tag.m_128403_("Owner")) tag.m_128362_("Owner", player.m_20148_());
            var data = KnowledgeSavedData.get(server.f_8924_);
            // Replaced only when the owner's knowledge is found; otherwise the earlier snapshot
            // stays.
            data.snapshot(tag.m_128342_("Owner")).ifPresent(owner -> tag.m_128365_("Knowledge", snapshot(owner)));
            // The owner reading their own book learns nothing.
            if (!tag.m_128342_("Owner").equals(player.m_20148_()) && tag.m_128441_("Knowledge")) {
                CompoundTag known = tag.m_128469_("Knowledge");
                // Changes go through the knowledge store's update with the reader's random source;
                // the callback returns null because only its side effects matter.
                data.update(player.m_20148_(), player.m_217043_()::m_188503_, reader -> {
                    for (String key : strings(known, "Research"))
                        if (!reader.researchMarkers().contains(key)) reader.rememberResearch(key);
                    for (String aspect : strings(known, "Aspects"))
                        TCAspects.catalog().find(aspect).filter(a -> !reader.knows(a)).ifPresent(reader::discover);
                    return null;
                });
            }
        }
        return InteractionResultHolder.m_19092_(stack, level.f_46443_);
    }

    /**
     * Research markers are copied as they are; aspects are stored by tag, and only those the owner
     * knows.
     */
    private static CompoundTag snapshot(PlayerKnowledge knowledge) {
        ListTag research = new ListTag();
        knowledge.researchMarkers().forEach(key -> research.add(StringTag.m_129297_(key)));
        ListTag aspects = new ListTag();
        for (Aspect aspect : TCAspects.catalog().all())
            if (knowledge.knows(aspect)) aspects.add(StringTag.m_129297_(aspect.tag()));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Research", research);
        tag.m_128365_("Aspects", aspects);
        return tag;
    }

    private static List<String> strings(CompoundTag tag, String key) {
        // Type 8 selects string tags; a missing key gives an empty list, so nothing is taught.
        ListTag list = tag.m_128437_(key, 8);
        List<String> result = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) result.add(list.m_128778_(i));
        return result;
    }
}
