// Stand-in for Minecraft's net.minecraft.world.entity.ai.attributes.DefaultAttributes: a plain replacement of the host class, holding only what the host uses.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.world.entity.EntityType;

/** Each entity type's attribute supplier, as put by EntityAttributeCreationEvent or the host. */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static void put(EntityType<?> type, AttributeSupplier supplier) {
        SUPPLIERS.put(type, supplier);
    }

    /** The registered supplier, or null when none was registered for the type. */
    public static AttributeSupplier get(EntityType<?> type) {
        return SUPPLIERS.get(type);
    }
}
