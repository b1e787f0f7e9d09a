// Stand-in for Minecraft's StateDefinition: every canonical state of an owner, one per combination of property values.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import java.util.function.Function;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, S> states = new HashMap<>();
    private final List<S> ordered = new ArrayList<>();

    private StateDefinition(O owner, List<Property<?>> properties, Factory<O, S> factory) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
        List<Map<Property<?>, Comparable<?>>> combos = new ArrayList<>();
        combos.add(new LinkedHashMap<>());
        for (Property<?> p : properties) {
            List<Map<Property<?>, Comparable<?>>> next = new ArrayList<>();
            for (Map<Property<?>, Comparable<?>> c : combos)
                for (Comparable<?> v : p.m_6908_()) {
                    Map<Property<?>, Comparable<?>> m = new LinkedHashMap<>(c);
                    m.put(p, v);
                    next.add(m);
                }
            combos = next;
        }
        for (Map<Property<?>, Comparable<?>> c : combos) {
            S s = factory.create(owner, c, this);
            states.put(c, s);
            ordered.add(s);
        }
    }

    public S m_61090_() { return ordered.get(0); }
    public Property<?> m_61081_(String name) {
        for (Property<?> p : properties) if (p.m_61708_().equals(name)) return p;
        return null;
    }

    public S state(Map<Property<?>, Comparable<?>> values) { return states.get(values); }

    public interface Factory<O, S> { S create(O owner, Map<Property<?>, Comparable<?>> values, StateDefinition<O, S> definition); }

    public static class Builder<O, S> {
        private final O owner;
        private final Map<String, Property<?>> properties = new LinkedHashMap<>();

        public Builder(O owner) { this.owner = owner; }

        /**
         * Only a repeated name is checked here, while Minecraft also rejects a malformed property
         * name or a property with fewer than two values.
         */
        public Builder<O, S> m_61104_(Property<?>... add) {
            for (Property<?> p : add) {
                if (properties.containsKey(p.m_61708_())) throw new IllegalArgumentException(owner + " has duplicate property " + p.m_61708_());
                properties.put(p.m_61708_(), p);
            }
            return this;
        }

        /**
         * The defaultState function is ignored, and properties keep the order they were added in,
         * while Minecraft sorts them by name.
         */
        public StateDefinition<O, S> m_61101_(Function<O, S> defaultState, Factory<O, S> factory) {
            return new StateDefinition<>(owner, new ArrayList<>(properties.values()), factory);
        }
    }
}
