// Stand-in for tc4revival's WandAssembly: matches the diagonal cap/rod/cap grid against registered wand parts.
package tc4revival.content;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;

public final class WandAssembly {
    public record Ingredient(String item, int meta, CompoundTag nbt) {}

    public record Match(boolean unlocked, int costPerPrimal, WandParts.Rod rod, WandParts.Cap cap) {}

    public static Optional<Match> match(List<Ingredient> grid, boolean sceptre, Predicate<String> researched) {
        if (grid.size() != 9) return Optional.empty();
        for (int slot : new int[] {0, 1, 3, 5, 7, 8}) if (grid.get(slot) != null) return Optional.empty();
        if (grid.get(2) == null || grid.get(4) == null || grid.get(6) == null
                || !Objects.equals(grid.get(2).item(), grid.get(6).item())) return Optional.empty();
        WandParts.Cap cap = WandParts.caps().values().stream().filter(c -> c.item.equals(grid.get(2).item())).findFirst().orElse(null);
        WandParts.Rod rod = WandParts.rods().values().stream().filter(r -> r.item.equals(grid.get(4).item())).findFirst().orElse(null);
        if (cap == null || rod == null) return Optional.empty();
        int cost = rod.craftCost * cap.craftCost;
        return Optional.of(new Match(researched.test(rod.research) && researched.test(cap.research),
                sceptre ? cost * 3 / 2 : cost, rod, cap));
    }

    private WandAssembly() {}
}
