/*
 * Starts the example host and gathers every static field typed exactly RegistryObject from the
 * classes that AutomaticEventSubscriber.scan returns for LightningReed, then checks that each one
 * resolves to a non-null value. It also walks all registered entity types in the pvz_endless_war
 * namespace. Those whose m_20615_ result in the host level is a LivingEntity must have default
 * attributes, and there must be exactly sixteen of them. Finally, one LIGHTNING_REED instance must
 * report 42.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import example.ExampleHost;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void loadResolvesEveryRegistryObjectAndGivesEachLivingTypeItsAttributes() throws Exception {
        ExampleHost.World world = ExampleHost.start();

        List<RegistryObject<?>> objects = new ArrayList<>();
        for (Class<?> type : AutomaticEventSubscriber.scan(LightningReed.class)) {
            for (Field field : type.getDeclaredFields()) {
                // The type check is exact equality, so a field declared as a subclass of
                // RegistryObject is not collected.
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == RegistryObject.class) {
                    // setAccessible lets private holders be read, and get(null) works only because
                    // the field is static.
                    field.setAccessible(true);
                    objects.add((RegistryObject<?>) field.get(null));
                }
            }
        }
        // The registry id becomes the failure message, so the unresolved entry is named.
        objects.forEach(object -> assertNotNull(object.get(), object.getId().toString()));

        int living = 0;
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            // Types outside the namespace, and types whose instance is not a LivingEntity, neither
            // need attributes nor count toward sixteen.
            if ("pvz_endless_war".equals(ForgeRegistries.ENTITY_TYPES.getKey(type).m_135827_())
                    && type.m_20615_(world.level) instanceof LivingEntity) {
                assertNotNull(DefaultAttributes.get(type), type.toString());
                living++;
            }
        }
        assertEquals(16, living);
        assertEquals(42.0F, LightningReed.LIGHTNING_REED.get().m_20615_(world.level).m_21223_());
    }
}
