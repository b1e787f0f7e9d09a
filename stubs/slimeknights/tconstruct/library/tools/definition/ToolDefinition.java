// Stand-in for Tinkers' ToolDefinition: names the kind of tool and its part count.
package slimeknights.tconstruct.library.tools.definition;

import net.minecraft.resources.ResourceLocation;

public final class ToolDefinition {
    private final ResourceLocation id;
    private final int parts;

    public ToolDefinition(ResourceLocation id, int parts) {
        this.id = id;
        this.parts = parts;
    }

    public ResourceLocation getId() {
        return id;
    }

    public int getParts() {
        return parts;
    }
}
