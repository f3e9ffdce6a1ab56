// Stand-in for Minecraft's StateDefinition: a block's properties and all its states.
package net.minecraft.world.level.block.state;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.level.block.state.properties.Property;

public class StateDefinition<O, S> {
    private final O owner;
    private final List<Property<?>> properties;
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();

    private StateDefinition(O owner, List<Property<?>> properties) {
        this.owner = owner;
        this.properties = List.copyOf(properties);
    }

    public O getOwner() { return owner; }

    /** The state with every property at its first value. */
    @SuppressWarnings("unchecked")
    public S any() {
        Map<Property<?>, Comparable<?>> values = new LinkedHashMap<>();
        for (Property<?> p : properties) values.put(p, p.getPossibleValues().get(0));
        return (S) state(values);
    }

    /** The one state with these values (states are shared, so they compare with ==). */
    BlockState state(Map<Property<?>, Comparable<?>> values) {
        // States are built here the first time they are asked for, while Minecraft builds every
        // combination up front.
        return states.computeIfAbsent(Map.copyOf(values),
                v -> new BlockState((net.minecraft.world.level.block.Block) owner, this, new LinkedHashMap<>(values)));
    }

    public static class Builder<O, S> {
        private final O owner;
        private final List<Property<?>> properties = new ArrayList<>();

        public Builder(O owner) {
            this.owner = owner;
        }

        public Builder<O, S> add(Property<?>... props) {
            // Unlike Minecraft, duplicate or badly named properties are not rejected.
            for (Property<?> p : props) properties.add(p);
            return this;
        }

        public StateDefinition<O, S> create() {
            return new StateDefinition<>(owner, properties);
        }
    }
}
