// Stand-in for tc4revival's Aspect: one entry of the aspect catalog (tag, colour, component tags).
package tc4revival.aspect;

import java.util.List;
import java.util.Locale;

import net.minecraft.resources.ResourceLocation;

public final class Aspect {
    private final String tag;
    private final int color;
    private final List<String> components;

    Aspect(String tag, int color, List<String> components) {
        this.tag = tag;
        this.color = color;
        this.components = components;
    }

    public String tag() { return tag; }
    public int color() { return color; }
    public List<String> components() { return components; }
    public boolean isPrimal() { return components.isEmpty(); }
    public String displayName() { return tag.substring(0, 1).toUpperCase(Locale.ROOT) + tag.substring(1); }
    public String descriptionKey() { return "tc.aspect." + tag; }
    public ResourceLocation texture() { return ResourceLocation.fromNamespaceAndPath("thaumcraft", "textures/aspects/" + tag + ".png"); }
    @Override public String toString() { return tag; }
}
