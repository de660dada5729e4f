/*
 * Registers the hypno shroom creature, its MISC mist entity, a seed packet item and four mob
 * effects in the pvz_endless_war namespace. The constructor attaches three DeferredRegisters to
 * the mod bus and adds a creative-tab listener and a common-setup listener. The common-setup
 * listener wires the packet into dispensers, so a fired packet places a shroom at the spot
 * getSpawnPos derives from the dispenser's position and direction.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.effect.HypnoCrazeEffect;
import calvifen.lightningreed.effect.InvertedEffect;
import calvifen.lightningreed.effect.PlantBoostEffect;
import calvifen.lightningreed.effect.ShroomPoisonEffect;
import calvifen.lightningreed.entity.HypnoMistEntity;
import calvifen.lightningreed.entity.HypnoShroomEntity;
import calvifen.lightningreed.item.HypnoShroomSeedPacketItem;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.world.effect.MobEffect;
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

public class HypnoShroom {
   public static final DeferredRegister<EntityType<?>> ENTITIES =
      DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");
   public static final DeferredRegister<Item> ITEMS =
      DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");
   /**
    * Mob effects live in a registry of their own, so they need this third register; the
    * constructor attaches it next to the other two.
    */
   public static final DeferredRegister<MobEffect> EFFECTS =
      DeferredRegister.create(ForgeRegistries.MOB_EFFECTS, "pvz_endless_war");

   public static final RegistryObject<EntityType<HypnoShroomEntity>> HYPNO_SHROOM =
      ENTITIES.register("hypno_shroom", () -> EntityType.Builder.m_20704_(HypnoShroomEntity::new, MobCategory.CREATURE)
         .m_20699_(0.75f, 1.25f).m_20702_(10)
         .m_20712_(new net.minecraft.resources.ResourceLocation("pvz_endless_war", "hypno_shroom").toString()));

   /**
    * The two entity keys differ only in their path: pvz_endless_war:hypno_shroom above and
    * pvz_endless_war:hypno_mist here.
    */
   public static final RegistryObject<EntityType<HypnoMistEntity>> HYPNO_MIST =
      ENTITIES.register("hypno_mist", () -> EntityType.Builder.m_20704_(HypnoMistEntity::new, MobCategory.MISC)
         .m_20699_(0.4f, 0.4f).m_20702_(8).m_20717_(1)
         .m_20712_(new net.minecraft.resources.ResourceLocation("pvz_endless_war", "hypno_mist").toString()));

   public static final RegistryObject<Item> HYPNO_SHROOM_SEED_PACKET =
      ITEMS.register("hypno_shroom_seed_packet", () -> new HypnoShroomSeedPacketItem(new Item.Properties()));

   /**
    * Each effect supplier calls its constructor once, at registration. Code that applies an effect
    * must go through get() so it uses that registered instance rather than a fresh one.
    */
   public static final RegistryObject<MobEffect> INVERTED = EFFECTS.register("inverted", InvertedEffect::new);

   public static final RegistryObject<MobEffect> SHROOM_POISON = EFFECTS.register("shroom_poison", ShroomPoisonEffect::new);

   public static final RegistryObject<MobEffect> HYPNO_CRAZE = EFFECTS.register("hypno_craze", HypnoCrazeEffect::new);

   public static final RegistryObject<MobEffect> PLANT_BOOST = EFFECTS.register("plant_boost", PlantBoostEffect::new);

   public HypnoShroom(IEventBus modBus) {
      ENTITIES.register(modBus);
      ITEMS.register(modBus);
      // Without this call the four effect entries would never be created, and their get() calls
      // would fail.
      EFFECTS.register(modBus);
      modBus.addListener(this::addCreativeItems);
      modBus.addListener(this::commonSetup);
   }

   private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
      if (event.getTabKey() == CreativeModeTabs.f_256776_) {
         event.m_246326_(HYPNO_SHROOM_SEED_PACKET.get());
      }
   }

   private void commonSetup(FMLCommonSetupEvent event) {
      // By common setup every registry is populated, so the get() here resolves; enqueueWork keeps
      // the dispenser table update on the main thread.
      event.enqueueWork(() ->
         DispenserBlock.m_52672_(HYPNO_SHROOM_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
               // The Direction from the dispenser's f_52659_ property feeds both getSpawnPos and
               // m_122435_, so the target spot and the third argument follow the same face.
               Direction direction = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
               boolean placed = HypnoShroomSeedPacketItem.placeShroom(
                  source.m_7727_(),
                  HypnoShroomSeedPacketItem.getSpawnPos(source.m_7961_(), direction),
                  direction.m_122435_()
               );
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
