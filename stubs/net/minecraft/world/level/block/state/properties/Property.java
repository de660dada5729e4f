// Stand-in for Minecraft's net.minecraft.world.level.block.state.properties.Property: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

/** A named block state property with its possible values (the first is the default). */
public abstract class Property<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected Property(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public List<T> getPossibleValues() {
        return values;
    }

    @Override
    public String toString() {
        return name;
    }
}
