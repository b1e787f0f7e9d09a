/*
 * Builds Jade status lines for a fixed set of machine block entities and moves them between sides
 * as text. The server calls snapshot, which runs lines against the live entity and stores each
 * component as a JSON string in a "Lines" list. The client calls read, which parses those strings
 * back and skips any that are oversized, not strict JSON, or fail as components. An entity type
 * not checked in lines yields an empty list.
 */
package dorririo;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Machine status lines for the Jade tooltip: built on the server from live state and carried as
 * component JSON, so no inventory NBT ever leaves the server.
 */
public final class MachineTooltip {
    /**
     * Entries longer than this are skipped before any parsing, which bounds the work done per
     * entry.
     */
    private static final int MAX_LENGTH = 8192;
    /**
     * Generic JSON tree adapter, used only to check syntax before the component parser sees the
     * text.
     */
    private static final TypeAdapter<JsonElement> JSON = new Gson().getAdapter(JsonElement.class);

    public static List<Component> lines(BlockEntity entity) {
        List<Component> lines = new ArrayList<>();
        // A tablet always reports its tool, or "none"; the click-mode and redstone lines appear
        // only while a tool is present.
        if (entity instanceof TabletEntity tablet) {
            ItemStack tool = tablet.items.getStackInSlot(0);
            lines.add(Component.m_237110_("ttwaila.currentTool",
                    tool.m_41619_() ? Component.m_237115_("ttwaila.none") : tool.m_41786_()));
            if (!tool.m_41619_()) {
                lines.add(Component.m_237115_(tablet.leftClick() ? "ttwaila.leftClick" : "ttwaila.rightClick"));
                lines.add(Component.m_237115_(tablet.redstone() ? "ttwaila.redstone" : "ttwaila.autonomous"));
            }
        } else if (entity instanceof WarpGateEntity gate) {
            lines.add(Component.m_237115_(gate.locked() ? "ttwaila.disallowIncoming" : "ttwaila.allowIncoming"));
        } else if (entity instanceof InterfaceEntity link) {
            BlockPos target = link.targetPosition();
            // A null target means the interface is unlinked; otherwise the coordinates are shown
            // as "x, y, z".
            lines.add(target == null ? Component.m_237115_("ttwaila.notConnected")
                    : Component.m_237110_("ttwaila.connectedTo",
                            target.m_123341_() + ", " + target.m_123342_() + ", " + target.m_123343_()));
        } else if (entity instanceof RestorerEntity restorer) {
            lines.add(Component.m_237115_(restorer.repairing() ? "ttwaila.repairing" : "ttwaila.notRepairing"));
        } else if (entity instanceof MagnetEntity magnet) {
            lines.add(Component.m_237115_(magnet.pulling() ? "ttwaila.pulling" : "ttwaila.pushing"));
            // The adults/children line appears only when the magnet is in mob mode.
            if (magnet.mob()) lines.add(Component.m_237115_(magnet.adult() ? "ttwaila.adults" : "ttwaila.children"));
        }
        return lines;
    }

    public static CompoundTag snapshot(BlockEntity entity) {
        ListTag list = new ListTag();
        // One string tag per line, in the order given by lines.
        for (Component line : lines(entity)) list.add(StringTag.m_129297_(Component.Serializer.m_130703_(line)));
        CompoundTag tag = new CompoundTag();
        tag.m_128365_("Lines", list);
        return tag;
    }

    /** Skips entries that are too long, not strict JSON, or not a component. */
    public static List<Component> read(CompoundTag tag) {
        List<Component> lines = new ArrayList<>();
        // Type 8 asks for string tags; a missing list, or one holding another type, yields an
        // empty list.
        ListTag list = tag.m_128437_("Lines", 8);
        for (int i = 0; i < list.size(); i++) {
            String json = list.m_128778_(i);
            // The cheap length test runs first, then the strict syntax check, and only then the
            // component parser.
            if (json.length() > MAX_LENGTH || !strictJson(json)) continue;
            try {
                Component line = Component.Serializer.m_130701_(json);
                if (line != null) lines.add(line);
            } catch (RuntimeException ignored) {
                // A malformed entry must not hide the valid ones.
            }
        }
        return lines;
    }

    /**
     * Reads exactly one JSON value with lenient mode off. Any trailing content, as in "{} {}",
     * leaves a token before END_DOCUMENT and fails. Any read error also returns false.
     */
    private static boolean strictJson(String json) {
        try (JsonReader reader = new JsonReader(new StringReader(json))) {
            reader.setLenient(false);
            JSON.read(reader);
            return reader.peek() == JsonToken.END_DOCUMENT;
        } catch (IOException | RuntimeException e) {
            return false;
        }
    }

    private MachineTooltip() {
    }
}
