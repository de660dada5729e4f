// Stand-in for Minecraft's net.minecraft.core.Holder: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core;

import java.util.Optional;
import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    T value();

    /** The registry key of the held value, if it has one. */
    Optional<ResourceKey<T>> m_203543_();

    /** A holder for a registry entry (or a bare value when the key is null). */
    final class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;
        private final T value;

        public Reference(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Optional<ResourceKey<T>> m_203543_() {
            return Optional.ofNullable(key);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Reference<?> r && (key != null ? key.equals(r.key) : r.key == null && value == r.value);
        }

        @Override
        public int hashCode() {
            return key != null ? key.hashCode() : System.identityHashCode(value);
        }

        @Override
        public String toString() {
            return "Holder[" + (key != null ? key.location() : value) + "]";
        }
    }
}
