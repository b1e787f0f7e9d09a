// Stand-in for tc4revival's golem: owner, home and facing, markers and its build configuration, saved with the entity.
package tc4revival.content;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

public class GolemEntity extends PathfinderMob {
    public enum Material { STRAW, WOOD, TALLOW, CLAY, FLESH, STONE, IRON, THAUMIUM }
    public enum Core { GATHER, FILL, EMPTY, HARVEST, GUARD, LIQUID, ESSENTIA, LUMBER, USE, BUTCHER, SORTING, FISH }

    public record Configuration(String decorations, ResourceLocation customMaterial, Material material,
                                ResourceLocation customTask, Core core) {}

    private String owner = "";
    private BlockPos home = BlockPos.f_121853_;
    private Direction homeFacing = Direction.UP;
    private final List<GolemMarker> markers = new ArrayList<>();
    private Configuration configuration = new Configuration("", null, Material.WOOD, null, null);

    public GolemEntity(EntityType<? extends GolemEntity> type, Level level) { super(type, level); }

    public String ownerName() { return owner; }
    public BlockPos home() { return home; }
    public Direction homeFacing() { return homeFacing; }
    public Configuration configuration() { return configuration; }
    public State state() { return new State(); }
    public Markers markers() { return new Markers(); }

    public final class State {
        public void owner(String name) { owner = name == null ? "" : name; }
        public void home(BlockPos pos, Direction facing) { home = pos.m_7949_(); homeFacing = facing; }
        public void changed() {}
    }

    public final class Markers {
        public List<GolemMarker> inDimension(ResourceLocation dimension) {
            return markers.stream().filter(marker -> marker.dimension().equals(dimension)).toList();
        }

        public void replace(List<GolemMarker> entries) {
            markers.clear();
            markers.addAll(entries);
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128359_("Owner", owner);
        tag.m_128365_("Home", new CompoundTag());
        tag.m_128469_("Home").m_128405_("X", home.m_123341_());
        tag.m_128469_("Home").m_128405_("Y", home.m_123342_());
        tag.m_128469_("Home").m_128405_("Z", home.m_123343_());
        tag.m_128405_("HomeFacing", homeFacing.m_122411_());
        ListTag list = new ListTag();
        for (GolemMarker marker : markers) {
            CompoundTag entry = new CompoundTag();
            entry.m_128405_("X", marker.pos().m_123341_());
            entry.m_128405_("Y", marker.pos().m_123342_());
            entry.m_128405_("Z", marker.pos().m_123343_());
            entry.m_128359_("Dim", marker.dimension().toString());
            entry.m_128405_("Side", marker.face().m_122411_());
            entry.m_128405_("Color", marker.color());
            list.add(entry);
        }
        tag.m_128365_("Markers", list);
        tag.m_128359_("Decorations", configuration.decorations());
        tag.m_128359_("Material", configuration.material().name().toLowerCase(Locale.ROOT));
        if (configuration.core() != null) tag.m_128359_("Core", configuration.core().name().toLowerCase(Locale.ROOT));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        owner = tag.m_128461_("Owner");
        CompoundTag pos = tag.m_128469_("Home");
        home = new BlockPos(pos.m_128451_("X"), pos.m_128451_("Y"), pos.m_128451_("Z"));
        homeFacing = Direction.m_122376_(tag.m_128451_("HomeFacing"));
        markers.clear();
        ListTag list = tag.m_128437_("Markers", 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            markers.add(new GolemMarker(new BlockPos(entry.m_128451_("X"), entry.m_128451_("Y"), entry.m_128451_("Z")),
                    ResourceLocation.parse(entry.m_128461_("Dim")), Direction.m_122376_(entry.m_128451_("Side")),
                    (byte) entry.m_128451_("Color")));
        }
        String core = tag.m_128461_("Core");
        configuration = new Configuration(tag.m_128461_("Decorations"), null,
                tag.m_128461_("Material").isEmpty() ? Material.WOOD : Material.valueOf(tag.m_128461_("Material").toUpperCase(Locale.ROOT)),
                null, core.isEmpty() ? null : Core.valueOf(core.toUpperCase(Locale.ROOT)));
    }
}
