// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;

import net.minecraft.core.MappedRegistry;
import net.minecraft.resources.ResourceLocation;

/** A Forge view over one of the game's registries: it reads and writes the same storage. */
public class ForgeRegistry<V> implements IForgeRegistry<V> {
    private final MappedRegistry<V> storage;

    public ForgeRegistry(MappedRegistry<V> storage) {
        this.storage = storage;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return this.storage.key().location();
    }

    @Override
    public void register(ResourceLocation key, V value) {
        this.storage.register(key, value);
    }

    @Override
    public V getValue(ResourceLocation key) {
        return this.storage.get(key);
    }

    @Override
    public ResourceLocation getKey(V value) {
        return this.storage.m_7981_(value);
    }

    @Override
    public Collection<V> getValues() {
        Collection<V> values = new ArrayList<>();
        this.storage.forEach(values::add);
        return Collections.unmodifiableCollection(values);
    }

    @Override
    public String toString() {
        return "ForgeRegistry[" + this.getRegistryName() + "]";
    }
}
