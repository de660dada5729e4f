// Stand-in for Minecraft's net.minecraft.core.Registry: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> extends Iterable<T> {
    /** The id an entry was registered under, or null. */
    ResourceLocation m_7981_(T value);

    /** The holder of a registered entry; throws when the key is missing. */
    Holder<T> m_246971_(ResourceKey<T> key);
}
