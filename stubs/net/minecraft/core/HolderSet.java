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

    @Override
    default Iterator<Holder<T>> iterator() {
        return holders().iterator();
    }

    record Named<T>(TagKey<T> key, List<Holder<T>> holders) implements HolderSet<T> {
    }
}
