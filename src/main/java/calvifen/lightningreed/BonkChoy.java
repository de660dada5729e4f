/*
 * Registers one entity type and its seed packet item in the "pvz_endless_war" namespace, adds the
 * packet to one creative tab, and hooks dispensers to plant it. The constructor attaches the
 * static registers to the mod bus. The later listeners read the packet through its RegistryObject,
 * which is valid only once item registration has run. Dispensing calls BonkChoySeedPacketItem and
 * falls back to default behavior on failure.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.BonkChoyEntity;
import calvifen.lightningreed.item.BonkChoySeedPacketItem;

import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.resources.ResourceLocation;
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

public class BonkChoy {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * The string built here is "pvz_endless_war:bonk_choy" and has to match the register name and
     * namespace.
     */
    public static final RegistryObject<EntityType<BonkChoyEntity>> BONK_CHOY = ENTITIES.register("bonk_choy",
            () -> EntityType.Builder.<BonkChoyEntity>m_20704_(BonkChoyEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.85F, 1.15F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "bonk_choy").toString()));

    public static final RegistryObject<Item> BONK_CHOY_SEED_PACKET = ITEMS.register(
            "bonk_choy_seed_packet",
            () -> new BonkChoySeedPacketItem(new Item.Properties())
    );

    /**
     * Needs the mod event bus, where registry, creative tab and common setup events are posted.
     */
    public BonkChoy(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Every other tab's build event passes through without changes.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(BONK_CHOY_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Deferred to the main thread through enqueueWork because common setup handlers may run
        // concurrently.
        event.enqueueWork(() -> DispenserBlock.m_52672_(BONK_CHOY_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                // The dispenser's facing sets where the entity spawns and is also passed to
                // placeChoy through m_122435_().
                Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                if (BonkChoySeedPacketItem.placeChoy(
                        source.m_7727_(),
                        BonkChoySeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                        facing.m_122435_())) {
                    // Returning the stack here, after m_41774_(1), bypasses the superclass call
                    // below.
                    stack.m_41774_(1);
                    return stack;
                }
                // Reached only when placeChoy reports failure, which leaves the default dispense
                // behavior in charge.
                return super.m_7498_(source, stack);
            }
        }));
    }
}
