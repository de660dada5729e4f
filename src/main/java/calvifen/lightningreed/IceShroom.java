/*
 * Registers one CREATURE entity and the seed packet that places it, adds the packet to a creative
 * tab and gives dispensers a behavior for it, following the same steps as the other feature
 * classes but with no second entity type.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.IceShroomEntity;
import calvifen.lightningreed.item.IceShroomSeedPacketItem;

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

public class IceShroom {
   public static final DeferredRegister<EntityType<?>> ENTITIES =
      DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");
   public static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

   /**
    * The builder receives 0.75f and 1.25f through m_20699_ and 8 through m_20702_. The chain ends
    * with m_20712_ taking the string pvz_endless_war:ice_shroom, and its result is the EntityType
    * this supplier must return.
    */
   public static final RegistryObject<EntityType<IceShroomEntity>> ICE_SHROOM =
      ENTITIES.register("ice_shroom", () -> EntityType.Builder.m_20704_(IceShroomEntity::new, MobCategory.CREATURE)
         .m_20699_(0.75f, 1.25f).m_20702_(8)
         .m_20712_(new net.minecraft.resources.ResourceLocation("pvz_endless_war", "ice_shroom").toString()));

   public static final RegistryObject<Item> ICE_SHROOM_SEED_PACKET =
      ITEMS.register("ice_shroom_seed_packet", () -> new IceShroomSeedPacketItem(new Item.Properties()));

   /**
    * This must be called while the mod is being constructed, before registry events fire, or
    * ICE_SHROOM and ICE_SHROOM_SEED_PACKET stay empty.
    */
   public IceShroom(IEventBus modBus) {
      ENTITIES.register(modBus);
      ITEMS.register(modBus);
      modBus.addListener(this::addCreativeItems);
      modBus.addListener(this::commonSetup);
   }

   private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
      if (event.getTabKey() == CreativeModeTabs.f_256776_) {
         event.m_246326_(ICE_SHROOM_SEED_PACKET.get());
      }
   }

   private void commonSetup(FMLCommonSetupEvent event) {
      // Registering the behavior against the item inside enqueueWork avoids writing to the shared
      // dispenser table from a parallel setup thread.
      event.enqueueWork(() ->
         DispenserBlock.m_52672_(ICE_SHROOM_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
               Direction direction = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
               boolean placed = IceShroomSeedPacketItem.placeShroom(
                  source.m_7727_(),
                  IceShroomSeedPacketItem.getSpawnPos(source.m_7961_(), direction),
                  direction.m_122435_()
               );
               // A true result from placeShroom is the only case that changes the stack; false
               // hands the stack unchanged to the parent behavior.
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
