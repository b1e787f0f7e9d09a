// Stand-in for Minecraft's HolderSet: an ordered set of holders, e.g. the members of a tag.
package net.minecraft.core;

import java.util.Iterator;
import java.util.List;
import java.util.stream.Stream;
import net.minecraft.tags.TagKey;

public interface HolderSet<T> extends Iterable<Holder<T>> {
    List<Holder<T>> holders();

    default Stream<Holder<T>> m_203614_() {
        return holders().stream();
    }

    default int m_203632_() {
        return holders().size();
    }

    default Holder<T> m_203662_(int index) {
        return holders().get(index);
    }

    default boolean m_203333_(Holder<T> holder) {
        return holders().stream().anyMatch(h -> h.m_203334_() == holder.m_203334_());
    }

    @Override
    default Iterator<Holder<T>> iterator() {
        return holders().iterator();
    }

    record Named<T>(TagKey<T> m_203868_, List<Holder<T>> holders) implements HolderSet<T> {
    }
}
