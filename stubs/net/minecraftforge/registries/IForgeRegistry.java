// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.registries;

import java.util.Collection;

import net.minecraft.resources.ResourceLocation;

/** A registry of one kind of content, keyed by ResourceLocation. */
public interface IForgeRegistry<V> {
    /** The registry's own id, e.g. minecraft:item. */
    ResourceLocation getRegistryName();

    void register(ResourceLocation key, V value);

    V getValue(ResourceLocation key);

    ResourceLocation getKey(V value);

    Collection<V> getValues();
}
