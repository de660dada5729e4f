// Stand-in for Minecraft's net.minecraft.network.syncher.SynchedEntityData: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.entity.Entity;

/** Per-entity table of values keyed by accessors defined once per class. */
public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_COUNTS = new HashMap<>();

    private final Map<EntityDataAccessor<?>, Object> values = new LinkedHashMap<>();

    /** Defines a new accessor for the class; ids continue after those of its superclasses. */
    public static synchronized <T> EntityDataAccessor<T> m_135353_(Class<? extends Entity> owner, EntityDataSerializer<T> serializer) {
        int id = nextId(owner);
        ID_COUNTS.put(owner, id + 1);
        return serializer.createAccessor(id);
    }

    private static int nextId(Class<?> owner) {
        for (Class<?> c = owner; c != null; c = c.getSuperclass()) {
            Integer count = ID_COUNTS.get(c);
            if (count != null) {
                return count;
            }
        }
        return 0;
    }

    /** Gives the accessor its starting value. */
    public <T> void m_135372_(EntityDataAccessor<T> accessor, T value) {
        values.put(accessor, accessor.getSerializer().copy(value));
    }

    @SuppressWarnings("unchecked")
    public <T> T m_135370_(EntityDataAccessor<T> accessor) {
        return (T) values.get(accessor);
    }

    public <T> void m_135381_(EntityDataAccessor<T> accessor, T value) {
        if (!java.util.Objects.equals(values.get(accessor), value)) {
            values.put(accessor, accessor.getSerializer().copy(value));
        }
    }
}
