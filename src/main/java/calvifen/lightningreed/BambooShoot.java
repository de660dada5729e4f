/*
 * Registers two entity types and a seed packet item in the "pvz_endless_war" namespace, shows the
 * packet in one creative tab, and lets dispensers plant with it. The constructor attaches the
 * static DeferredRegister suppliers to the mod bus, so the registries stay empty until Forge's
 * registry events fire. Both listeners run later in loading and reach the packet through its
 * RegistryObject. A dispensed packet goes to BambooShootSeedPacketItem for placement, or to
 * default dispensing if placement fails.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.BambooShootEntity;
import calvifen.lightningreed.entity.BambooStrikeEntity;
import calvifen.lightningreed.item.BambooShootSeedPacketItem;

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

public class BambooShoot {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * The builder gets "pvz_endless_war:bamboo_shoot", the toString of the ResourceLocation, so
     * keep it in step with the register name if either changes.
     */
    public static final RegistryObject<EntityType<BambooShootEntity>> BAMBOO_SHOOT = ENTITIES.register("bamboo_shoot",
            () -> EntityType.Builder.<BambooShootEntity>m_20704_(BambooShootEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.55F, 1.75F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "bamboo_shoot").toString()));

    public static final RegistryObject<EntityType<BambooStrikeEntity>> BAMBOO_STRIKE = ENTITIES.register("bamboo_strike",
            () -> EntityType.Builder.<BambooStrikeEntity>m_20704_(BambooStrikeEntity::new, MobCategory.MISC)
                    .m_20699_(0.3F, 0.3F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "bamboo_strike").toString()));

    public static final RegistryObject<Item> BAMBOO_SHOOT_SEED_PACKET = ITEMS.register(
            "bamboo_shoot_seed_packet",
            () -> new BambooShootSeedPacketItem(new Item.Properties())
    );

    /**
     * Takes the mod bus because the registers and both listeners listen for mod lifecycle events.
     */
    public BambooShoot(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Every tab's build event reaches this listener, and only this one tab key gets the
        // packet.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(BAMBOO_SHOOT_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork moves the dispenser registration onto the main thread, since common setup
        // handlers can run in parallel.
        event.enqueueWork(() -> DispenserBlock.m_52672_(BAMBOO_SHOOT_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                // facing comes from the dispenser's block state and feeds both the spawn position
                // and the last placeShoot argument.
                Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                if (BambooShootSeedPacketItem.placeShoot(
                        source.m_7727_(),
                        BambooShootSeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                        facing.m_122435_())) {
                    // On success the stack goes through m_41774_(1) and is returned directly, so
                    // the inherited handling is skipped.
                    stack.m_41774_(1);
                    return stack;
                }
                // When placeShoot returns false, the default dispense behavior handles the stack
                // instead.
                return super.m_7498_(source, stack);
            }
        }));
    }
}
