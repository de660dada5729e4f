/*
 * Registers an entity of category CREATURE, a second smaller MISC entity type and a seed packet
 * item under the pvz_endless_war namespace, then lists the packet in a creative tab and lets
 * dispensers place the flower. The static registers are filled only after the constructor attaches
 * them to the mod bus. Both listeners it adds run later, and each reads the packet through
 * RegistryObject.get().
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.HealFlowerEntity;
import calvifen.lightningreed.entity.HealSunEntity;
import calvifen.lightningreed.item.HealFlowerSeedPacketItem;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class HealFlower {
   /**
    * The other feature classes open their own registers for this namespace, so names such as
    * heal_flower must stay unique across all of them.
    */
   public static final DeferredRegister<EntityType<?>> ENTITIES =
      DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");
   public static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

   /**
    * The supplier runs during the entity registry event. Its ResourceLocation string is
    * pvz_endless_war:heal_flower, the same key the entry is registered under.
    */
   public static final RegistryObject<EntityType<HealFlowerEntity>> HEAL_FLOWER =
      ENTITIES.register("heal_flower", () -> EntityType.Builder.m_20704_(HealFlowerEntity::new, MobCategory.CREATURE)
         .m_20699_(0.75f, 1.15f).m_20702_(8)
         .m_20712_(new net.minecraft.resources.ResourceLocation("pvz_endless_war", "heal_flower").toString()));

   public static final RegistryObject<EntityType<HealSunEntity>> HEAL_SUN =
      ENTITIES.register("heal_sun", () -> EntityType.Builder.m_20704_(HealSunEntity::new, MobCategory.MISC)
         .m_20699_(0.35f, 0.35f).m_20702_(8).m_20717_(2)
         .m_20712_(new net.minecraft.resources.ResourceLocation("pvz_endless_war", "heal_sun").toString()));

   public static final RegistryObject<Item> HEAL_FLOWER_SEED_PACKET =
      ITEMS.register("heal_flower_seed_packet", () -> new HealFlowerSeedPacketItem(new Item.Properties()));

   public HealFlower(IEventBus modBus) {
      ENTITIES.register(modBus);
      ITEMS.register(modBus);
      modBus.addListener(this::addCreativeItems);
      modBus.addListener(this::commonSetup);
   }

   private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
      if (event.getTabKey() == CreativeModeTabs.f_256776_) {
         event.m_246326_(HEAL_FLOWER_SEED_PACKET.get());
      }
   }

   private void commonSetup(FMLCommonSetupEvent event) {
      // Common setup runs in parallel across mods, so enqueueWork moves the update to the shared
      // dispenser table onto the main thread.
      event.enqueueWork(() ->
         DispenserBlock.m_52672_(HEAL_FLOWER_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
               Direction direction = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
               boolean placed = HealFlowerSeedPacketItem.placeFlower(
                  source.m_7727_(),
                  HealFlowerSeedPacketItem.getSpawnPos(source.m_7961_(), direction),
                  direction.m_122435_()
               );
               // Only a successful placement applies m_41774_(1) and returns the same stack.
               // Otherwise the untouched stack goes to DefaultDispenseItemBehavior's own m_7498_,
               // so a blocked spot falls back to the parent's handling.
               if (placed) {
                  stack.m_41774_(1);
                  return stack;
               }
               return super.m_7498_(source, stack);
            }
         })
      );
   }
}
