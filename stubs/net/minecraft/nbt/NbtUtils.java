// Stand-in for Minecraft's NbtUtils: block states to and from {Name, Properties} compounds.
package net.minecraft.nbt;

import java.util.Optional;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderGetter;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraftforge.registries.ForgeRegistries;

public final class NbtUtils {
    private NbtUtils() {}

    public static CompoundTag m_129202_(BlockState state) {
        CompoundTag tag = new CompoundTag();
        tag.m_128359_("Name", String.valueOf(ForgeRegistries.BLOCKS.getKey(state.m_60734_())));
        CompoundTag props = new CompoundTag();
        for (Property<?> property : state.m_61147_()) props.m_128359_(property.m_61708_(), valueName(state, property));
        if (!props.m_128456_()) tag.m_128365_("Properties", props);
        return tag;
    }

    private static <T extends Comparable<T>> String valueName(BlockState state, Property<T> property) {
        return property.m_6940_(state.m_61143_(property));
    }

    public static BlockState m_247651_(HolderGetter<Block> lookup, CompoundTag tag) {
        Block block = !tag.m_128425_("Name", Tag.TAG_STRING) ? null : lookup.m_254902_(ResourceKey.m_135785_(Registries.f_256747_,
                ResourceLocation.parse(tag.m_128461_("Name")))).map(Holder::m_203334_).orElse(null);
        BlockState state = (block == null ? Blocks.f_50016_ : block).m_49966_();
        if (block == null || !tag.m_128425_("Properties", Tag.TAG_COMPOUND)) return state;
        CompoundTag props = tag.m_128469_("Properties");
        for (Property<?> property : state.m_61147_())
            if (props.m_128425_(property.m_61708_(), Tag.TAG_STRING)) state = withValue(state, property, props.m_128461_(property.m_61708_()));
        return state;
    }

    private static <T extends Comparable<T>> BlockState withValue(BlockState state, Property<T> property, String name) {
        Optional<T> value = property.m_6215_(name);
        // A value the property cannot parse leaves the state unchanged here, without the warning
        // that Minecraft logs.
        return value.isPresent() ? state.m_61124_(property, value.get()) : state;
    }
}
