/*
 * setup installs three hooks: six conditional prerequisites tied to the FIRE setting, a dynamic
 * rule that adds hidden parents to KAMI research, and a focus-storage adapter over an ichor
 * pouch's slots. The KAMI rule uses kami and the recursive dependsOnKami to choose which research
 * in CATEGORIES may become a hidden parent without making a KAMI entry depend on itself.
 */
package dorririo;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.core.NonNullList;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

import tc4revival.research.ResearchCatalog;
import tc4revival.research.ResearchCatalogs;
import tc4revival.research.ResearchDefinition;

import thaumcraft.api.research.ResearchPrerequisites;
import thaumcraft.api.wands.FocusStorageRegistry;

/** Registers Tinkerer's conditional and dynamic TC4R API extensions. */
public final class AddonApiBindings {
    /**
     * True when key is "thaumic_tinkerer:" followed by one of the names in KamiContent.RESEARCH.
     */
    private static boolean kami(String key) {
        return KamiContent.RESEARCH.stream().anyMatch(k -> key.equals("thaumic_tinkerer:" + k));
    }

    /**
     * Depth-first search over visible and hidden parents that returns true if key or any ancestor
     * is KAMI research. seen stops revisits, so a shared ancestor or a parent cycle ends that
     * branch with false instead of recursing forever. Each non-KAMI key reached is looked up with
     * require.
     */
    private static boolean dependsOnKami(String key, ResearchCatalog catalog,
                                         Set<String> seen) {
        if (kami(key)) return true;
        if (!seen.add(key)) return false;
        ResearchDefinition row = catalog.require(key);
        return Stream.concat(row.parents().stream(), row.hiddenParents().stream())
                .anyMatch(p -> dependsOnKami(p, catalog, seen));
    }

    public static void setup() {
        // For each aspect, crop_<aspect> makes FIRE_<ASPECT> a prerequisite of INFUSED_POTIONS,
        // conditioned on FIRE; for example IGNIS registers crop_ignis with parent
        // thaumic_tinkerer:FIRE_IGNIS.
        for (String aspect : List.of("AER", "IGNIS", "AQUA", "TERRA", "ORDO", "PERDITIO"))
            ResearchPrerequisites.conditional(id("crop_" + aspect.toLowerCase(Locale.ROOT)),
                    "thaumic_tinkerer:INFUSED_POTIONS", "thaumic_tinkerer:FIRE_" + aspect,
                    TinkererConfig.FIRE::get);
        // KAMI research is hidden behind every enabled, non-KAMI research in the listed categories.
        ResearchPrerequisites.register(id("kami"), (entry, catalog, current) -> {
            // Non-KAMI entries and auto-unlocking KAMI entries keep their parents unchanged.
            if (!kami(entry.key()) || entry.has(ResearchDefinition.Flag.AUTO_UNLOCK)) return current;
            // A LinkedHashSet keeps the existing hidden parents first and in order, and skips a
            // candidate that is already hidden.
            var hidden = new LinkedHashSet<>(current.hidden());
            // Candidates that depend on KAMI are left out because adding them would make a KAMI
            // entry its own ancestor.
            for (var candidate : catalog.all())
                if (CATEGORIES.contains(candidate.category())
                        && ResearchCatalogs.configuredEnabled(candidate)
                        && !candidate.has(ResearchDefinition.Flag.LOST)
                        && !candidate.has(ResearchDefinition.Flag.VIRTUAL)
                        && !candidate.key().startsWith("MINILITH")
                        && !candidate.key().endsWith("KAMI")
                        && !dependsOnKami(candidate.key(), catalog, new HashSet<>()))
                    hidden.add(candidate.key());
            return new ResearchPrerequisites.Parents(current.visible(), List.copyOf(hidden));
        });
        // Stacks that are not an IchorPouchItem get null; pouches get a Storage view that reads
        // and writes their contents through IchorPouchItem.
        FocusStorageRegistry.register(id("ichor_pouch"), stack -> stack.m_41720_() instanceof IchorPouchItem
                ? new FocusStorageRegistry.Storage() {
                    @Override public int slots() { return IchorPouchItem.SIZE; }
                    @Override public ItemStack get(int slot) {
                        // A copy is returned, so changing the result does not alter the pouch;
                        // writes go only through set.
                        return IchorPouchItem.contents(stack).get(slot).m_41777_();
                    }
                    @Override public boolean accepts(int slot, ItemStack value) {
                        // An empty stack passes, so a slot can be cleared; a non-empty one must
                        // also pass IchorPouchItem.accepts.
                        return FocusStorageRegistry.Storage.super.accepts(slot, value)
                                && (value.m_41619_() || IchorPouchItem.accepts(value));
                    }
                    @Override public void set(int slot, ItemStack value) {
                        // A rejected value throws before anything is written, leaving the pouch
                        // unchanged.
                        if (!accepts(slot, value)) throw new IllegalArgumentException("Invalid pouch focus");
                        // The contents are read, one slot is replaced with a copy of value, and
                        // the whole list is saved back.
                        NonNullList<ItemStack> contents = IchorPouchItem.contents(stack);
                        contents.set(slot, value.m_41777_());
                        IchorPouchItem.save(stack, contents);
                    }
                } : null);
    }

    /**
     * Research categories whose entries may be added as hidden KAMI parents.
     */
    private static final Set<String> CATEGORIES = Set.of("BASICS",
            "GOLEMANCY", "ARTIFICE", "ALCHEMY", "THAUMATURGY", "TT_CATEGORY");

    private static ResourceLocation id(String key) {
        return ResourceLocation.fromNamespaceAndPath("thaumic_tinkerer", key);
    }

    private AddonApiBindings() {}
}
