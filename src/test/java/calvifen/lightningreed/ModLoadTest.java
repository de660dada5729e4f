package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;

class ModLoadTest {
    @Test
    void loadResolvesRegistriesAttributesDispensersAndTabs() throws Exception {
        ExampleHost.World world = ExampleHost.start();

        List<RegistryObject<?>> objects = new ArrayList<>();
        for (Class<?> type : AutomaticEventSubscriber.scan(LightningReed.class)) {
            for (Field field : type.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && field.getType() == RegistryObject.class) {
                    field.setAccessible(true);
                    objects.add((RegistryObject<?>) field.get(null));
                }
            }
        }
        assertEquals(80, objects.size());
        objects.forEach(object -> assertNotNull(object.get(), object.getId().toString()));

        int living = 0;
        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if ("pvz_endless_war".equals(ForgeRegistries.ENTITY_TYPES.getKey(type).m_135827_())
                    && type.m_20615_(world.level) instanceof LivingEntity) {
                assertNotNull(DefaultAttributes.get(type), type.toString());
                living++;
            }
        }
        assertEquals(16, living);
        assertEquals(42.0F, LightningReed.LIGHTNING_REED.get().m_20615_(world.level).m_21223_());

        List<Item> packets = ForgeRegistries.ITEMS.getValues().stream()
                .filter(item -> ForgeRegistries.ITEMS.getKey(item).m_135815_().endsWith("_seed_packet")
                        && !(item instanceof calvifen.lightningreed.item.TierSeedPacketItem))
                .collect(Collectors.toList());
        assertEquals(15, packets.size());
        ItemStack stone = new ItemStack(net.minecraft.world.item.Items.f_42618_);
        for (Item packet : packets) {
            assertNotSame(DispenserBlock.getBehavior(stone), DispenserBlock.getBehavior(new ItemStack(packet)), packet.toString());
        }

        Set<Item> tab = CreativeModeTabs.getTab(CreativeModeTabs.f_256776_).getDisplayItems().stream()
                .map(ItemStack::m_41720_).collect(Collectors.toSet());
        assertTrue(tab.containsAll(packets));
        assertTrue(tab.contains(LightningReed.COPPER_SEED_PACKET.get()) && tab.contains(LightningReed.NETHERITE_SEED_PACKET.get()));
    }
}
