/*
 * Checks that two lists of exactly three names hold the same entries in any order, duplicates
 * counted.
 */
package dorririo;

import java.util.List;

public final class SoulComposition {
    public static boolean matches(List<String> recipe, List<String> inputs) {
        return recipe.size() == 3 && inputs.size() == 3 && recipe.stream().sorted().toList().equals(inputs.stream().sorted().toList());
    }

    private SoulComposition() {
    }
}
