// Stand-in for tc4revival's InfusionProcess: one cycle at a time drains XP, essentia, then pedestal components, then finishes.
package tc4revival.content;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;

import tc4revival.aspect.Aspect;
import tc4revival.aspect.AspectAmounts;
import tc4revival.aspect.TCAspects;

public final class InfusionProcess {
    public interface Host {
        boolean centerMatches(ItemStack expected);
        Experience drainExperience();
        boolean drainEssentia(Aspect aspect);
        List<ArcanePedestalBlockEntity> pedestals();
        void ingredientStarted(BlockPos pos);
        void instabilityEvent(int event);
        void refreshSurroundings();
        void failed();
        void finish(InfusionOutput output, String player);
        void changed();
    }

    public record Experience(int levels) {}

    private boolean crafting;
    private ResourceLocation recipe;
    private ItemStack center = ItemStack.f_41583_;
    private String player = "";
    private int instability;
    private int experience;
    private AspectAmounts essentia = new AspectAmounts();
    private List<Ingredient> ingredients = List.of();
    private final List<Integer> remaining = new ArrayList<>();
    private ItemStack result = ItemStack.f_41583_;

    public void start(InfusionRecipe.Plan plan, ItemStack center, String player, int symmetry) {
        crafting = true;
        recipe = plan.recipe();
        this.center = center.m_41777_();
        this.player = player;
        instability = Math.max(0, plan.instability() + symmetry);
        experience = plan.experience();
        essentia = plan.aspects().copy();
        ingredients = plan.components();
        remaining.clear();
        for (int i = 0; i < ingredients.size(); i++) remaining.add(i);
        result = plan.result().m_41777_();
    }

    public boolean crafting() { return crafting; }

    public void cycle(RandomSource random, Host host) {
        if (!crafting) return;
        if (!host.centerMatches(center)) {
            crafting = false;
            host.failed();
            return;
        }
        if (instability > 0 && random.m_188503_(500) < instability) host.instabilityEvent(random.m_188503_(6));
        if (experience > 0) {
            Experience drained = host.drainExperience();
            if (drained != null && drained.levels() > 0) { experience -= drained.levels(); host.changed(); }
            return;
        }
        if (!essentia.isEmpty()) {
            Aspect next = essentia.aspects().get(0);
            if (host.drainEssentia(next)) { essentia.remove(next, 1); host.changed(); }
            return;
        }
        if (!remaining.isEmpty()) {
            for (ArcanePedestalBlockEntity pedestal : host.pedestals()) {
                ItemStack stack = pedestal.m_8020_(0);
                if (stack.m_41619_()) continue;
                for (Iterator<Integer> it = remaining.iterator(); it.hasNext(); ) {
                    if (!ingredients.get(it.next()).test(stack)) continue;
                    host.ingredientStarted(pedestal.m_58899_());
                    pedestal.m_7407_(0, 1);
                    pedestal.sync();
                    it.remove();
                    host.changed();
                    return;
                }
            }
            host.refreshSurroundings();
            return;
        }
        crafting = false;
        host.finish(new InfusionOutput(result.m_41777_()), player);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.m_128379_("Crafting", crafting);
        if (recipe != null) tag.m_128359_("Recipe", recipe.toString());
        tag.m_128365_("Center", center.m_41739_(new CompoundTag()));
        tag.m_128359_("Player", player);
        tag.m_128405_("Instability", instability);
        tag.m_128405_("Experience", experience);
        CompoundTag aspects = new CompoundTag();
        essentia.view().forEach((aspect, amount) -> aspects.m_128405_(aspect.tag(), amount));
        tag.m_128365_("Essentia", aspects);
        tag.m_128385_("Components", remaining.stream().mapToInt(Integer::intValue).toArray());
        return tag;
    }

    public void load(CompoundTag tag) {
        crafting = tag.m_128471_("Crafting");
        recipe = tag.m_128441_("Recipe") ? ResourceLocation.parse(tag.m_128461_("Recipe")) : null;
        center = ItemStack.m_41712_(tag.m_128469_("Center"));
        player = tag.m_128461_("Player");
        instability = tag.m_128451_("Instability");
        experience = tag.m_128451_("Experience");
        essentia = new AspectAmounts();
        CompoundTag aspects = tag.m_128469_("Essentia");
        for (String key : aspects.m_128431_()) essentia.add(TCAspects.catalog().require(key), aspects.m_128451_(key));
        remaining.clear();
        for (int index : tag.m_128465_("Components")) remaining.add(index);
        InfusionRecipe source = recipe == null ? null : InfusionRecipe.loaded(recipe);
        if (source != null) {
            InfusionRecipe.Plan plan = source.plan(center);
            ingredients = plan.components();
            result = plan.result();
        } else crafting = false;
    }
}
