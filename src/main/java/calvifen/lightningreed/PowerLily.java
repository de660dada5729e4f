/*
 * Registers one CREATURE entity with its seed packet item, puts the packet in a creative tab and
 * lets dispensers place the entity through PowerLilySeedPacketItem.placeLily.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.PowerLilyEntity;
import calvifen.lightningreed.item.PowerLilySeedPacketItem;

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

public class PowerLily {
   public static final DeferredRegister<EntityType<?>> ENTITIES =
      DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");
   public static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

   /**
    * Its key, pvz_endless_war:power_lily, is built from the same namespace and path given to
    * register, so the two stay in step unless one string is edited alone.
    */
   public static final RegistryObject<EntityType<PowerLilyEntity>> POWER_LILY =
      ENTITIES.register("power_lily", () -> EntityType.Builder.m_20704_(PowerLilyEntity::new, MobCategory.CREATURE)
         .m_20699_(0.75f, 0.75f).m_20702_(10)
         .m_20712_(new net.minecraft.resources.ResourceLocation("pvz_endless_war", "power_lily").toString()));

   public static final RegistryObject<Item> POWER_LILY_SEED_PACKET =
      ITEMS.register("power_lily_seed_packet", () -> new PowerLilySeedPacketItem(new Item.Properties()));

   /**
    * Both registers must be attached before registry events fire; the listeners added after them
    * run later in mod loading.
    */
   public PowerLily(IEventBus modBus) {
      ENTITIES.register(modBus);
      ITEMS.register(modBus);
      modBus.addListener(this::addCreativeItems);
      modBus.addListener(this::commonSetup);
   }

   private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
      if (event.getTabKey() == CreativeModeTabs.f_256776_) {
         event.m_246326_(POWER_LILY_SEED_PACKET.get());
      }
   }

   private void commonSetup(FMLCommonSetupEvent event) {
      // The behavior is keyed by the registered item instance, so it applies only when a dispenser
      // fires this exact packet. enqueueWork runs the update on the main thread after parallel
      // setup.
      event.enqueueWork(() ->
         DispenserBlock.m_52672_(POWER_LILY_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
               Direction direction = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
               boolean placed = PowerLilySeedPacketItem.placeLily(
                  source.m_7727_(),
                  PowerLilySeedPacketItem.getSpawnPos(source.m_7961_(), direction),
                  direction.m_122435_()
               );
               // On success the stack gets m_41774_(1) and goes straight back. On failure nothing
               // here changes it, and DefaultDispenseItemBehavior takes over.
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
