// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataAccessor: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.syncher;

public class EntityDataAccessor<T> {
    private final int id;
    private final EntityDataSerializer<T> serializer;

    public EntityDataAccessor(int id, EntityDataSerializer<T> serializer) {
        this.id = id;
        this.serializer = serializer;
    }

    public EntityDataSerializer<T> getSerializer() {
        return serializer;
    }

    @Override
    public String toString() {
        return "EntityDataAccessor[" + id + "]";
    }
}
