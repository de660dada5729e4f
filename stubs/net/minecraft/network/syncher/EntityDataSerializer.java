// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializer: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.syncher;

public interface EntityDataSerializer<T> {
    /** Plain host method: the value kept by the entity data, copied when it is mutable. */
    T copy(T value);

    default EntityDataAccessor<T> createAccessor(int id) {
        return new EntityDataAccessor<>(id, this);
    }
}
