// Stand-in for Minecraft's net.minecraft.tags.TagKey: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.tags;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * A named tag of one registry. Like the game's tag files, it holds the ids of its members; a value
 * is in the tag when the id it is registered under was put in.
 */
public class TagKey<T> {
    private final ResourceKey<? extends Registry<T>> registry;
    private final ResourceLocation location;
    private final Set<ResourceLocation> members = new LinkedHashSet<>();

    private TagKey(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        this.registry = registry;
        this.location = location;
    }

    public static <T> TagKey<T> create(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Puts entries in the tag by id ("minecraft:dirt" or a bare path for the minecraft namespace). */
    public TagKey<T> add(String... ids) {
        for (String id : ids) members.add(new ResourceLocation(id));
        return this;
    }

    /** True when the value is registered under an id this tag holds. */
    public boolean contains(T value) {
        return members.contains(BuiltInRegistries.byKey(registry).m_7981_(value));
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
