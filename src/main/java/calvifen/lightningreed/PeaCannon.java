/*
 * Registers a CREATURE cannon entity, a second MISC entity type and a seed packet item, lists the
 * packet in a creative tab and installs a dispenser behavior for it. The order of setup matters.
 * First the constructor attaches both registers to the mod bus, then registry events fill the
 * three RegistryObjects, and only after that does common setup read the packet to key the
 * dispenser behavior.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.PeaCannonEntity;
import calvifen.lightningreed.entity.PeaCannonProjectileEntity;
import calvifen.lightningreed.item.PeaCannonSeedPacketItem;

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

public class PeaCannon {
   public static final DeferredRegister<EntityType<?>> ENTITIES =
      DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");
   public static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

   public static final RegistryObject<EntityType<PeaCannonEntity>> PEA_CANNON =
      ENTITIES.register("pea_cannon", () -> EntityType.Builder.m_20704_(PeaCannonEntity::new, MobCategory.CREATURE)
         .m_20699_(0.85f, 1.35f).m_20702_(8)
         .m_20712_(new net.minecraft.resources.ResourceLocation("pvz_endless_war", "pea_cannon").toString()));

   /**
    * Its key is pvz_endless_war:pea_cannon_projectile. The order in which the two entity types
    * register does not matter, because neither supplier reads the other.
    */
   public static final RegistryObject<EntityType<PeaCannonProjectileEntity>> PEA_CANNON_PROJECTILE =
      ENTITIES.register("pea_cannon_projectile", () -> EntityType.Builder.m_20704_(PeaCannonProjectileEntity::new, MobCategory.MISC)
         .m_20699_(0.8f, 0.8f)
         .m_20702_(8)
         .m_20717_(1)
         .m_20712_(new net.minecraft.resources.ResourceLocation("pvz_endless_war", "pea_cannon_projectile").toString()));

   public static final RegistryObject<Item> PEA_CANNON_SEED_PACKET =
      ITEMS.register("pea_cannon_seed_packet", () -> new PeaCannonSeedPacketItem(new Item.Properties()));

   /**
    * Pass the mod's own event bus here: the creative tab and common setup events fire on the mod
    * bus, so listeners added elsewhere would never see them.
    */
   public PeaCannon(IEventBus modBus) {
      ENTITIES.register(modBus);
      ITEMS.register(modBus);
      modBus.addListener(this::addCreativeItems);
      modBus.addListener(this::commonSetup);
   }

   private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
      // Only tab f_256776_ gets the packet; every other tab passes through untouched.
      if (event.getTabKey() == CreativeModeTabs.f_256776_) {
         event.m_246326_(PEA_CANNON_SEED_PACKET.get());
      }
   }

   private void commonSetup(FMLCommonSetupEvent event) {
      event.enqueueWork(() ->
         DispenserBlock.m_52672_(PEA_CANNON_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
               Direction direction = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
               // placeCannon gets m_7727_ from the source, the spot that getSpawnPos derives from
               // m_7961_ and the direction, and direction.m_122435_(). Its boolean result decides
               // the branch below.
               boolean placed = PeaCannonSeedPacketItem.placeCannon(
                  source.m_7727_(),
                  PeaCannonSeedPacketItem.getSpawnPos(source.m_7961_(), direction),
                  direction.m_122435_()
               );
               if (placed) {
                  stack.m_41774_(1);
                  return stack;
               }
               // Falling back to super keeps the parent DefaultDispenseItemBehavior handling
               // whenever no cannon could be placed.
               return super.m_7498_(source, stack);
            }
         })
      );
   }
}
