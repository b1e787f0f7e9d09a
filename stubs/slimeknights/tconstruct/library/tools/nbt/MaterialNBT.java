// Stand-in for Tinkers' MaterialNBT: the material ids of a tool's parts.
package slimeknights.tconstruct.library.tools.nbt;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public final class MaterialNBT {
    private final List<String> materials;

    private MaterialNBT(List<String> materials) {
        this.materials = List.copyOf(materials);
    }

    public static MaterialNBT readFromNBT(Tag tag) {
        List<String> materials = new ArrayList<>();
        if (tag instanceof ListTag list)
            for (int i = 0; i < list.size(); i++)
                materials.add(list.m_128778_(i));
        return new MaterialNBT(materials);
    }

    public int size() {
        return materials.size();
    }

    public ListTag serializeToNBT() {
        ListTag list = new ListTag();
        materials.forEach(material -> list.add(StringTag.m_129297_(material)));
        return list;
    }
}
