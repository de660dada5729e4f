/*
 * Registers a plant entity, its projectile entity and a seed packet item in the "pvz_endless_war"
 * namespace, shows the packet in one creative tab, and lets dispensers plant it. The constructor
 * attaches the static DeferredRegisters to the mod bus, so the suppliers run only when the
 * registry events fire. The creative tab and setup listeners come later and reach the packet
 * through its RegistryObject. A dispensed packet goes to GatlingPeaSeedPacketItem.placePea, with
 * default dispensing if that fails.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.GatlingPeaEntity;
import calvifen.lightningreed.entity.GatlingPeaProjectileEntity;
import calvifen.lightningreed.item.GatlingPeaSeedPacketItem;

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

public class GatlingPea {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * The id string here is "pvz_endless_war:gatling_pea", formed by the ResourceLocation's
     * toString.
     */
    public static final RegistryObject<EntityType<GatlingPeaEntity>> GATLING_PEA = ENTITIES.register("gatling_pea",
            () -> EntityType.Builder.<GatlingPeaEntity>m_20704_(GatlingPeaEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.8F, 1.35F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "gatling_pea").toString()));

    /**
     * The projectile registers as MobCategory.MISC and adds an m_20717_(1) step that the plant
     * builder above does not have.
     */
    public static final RegistryObject<EntityType<GatlingPeaProjectileEntity>> GATLING_PEA_PROJECTILE = ENTITIES.register("gatling_pea_projectile",
            () -> EntityType.Builder.<GatlingPeaProjectileEntity>m_20704_(GatlingPeaProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "gatling_pea_projectile").toString()));

    public static final RegistryObject<Item> GATLING_PEA_SEED_PACKET = ITEMS.register(
            "gatling_pea_seed_packet",
            () -> new GatlingPeaSeedPacketItem(new Item.Properties())
    );

    /**
     * Expects the mod bus, which carries registry, creative tab and common setup events.
     */
    public GatlingPea(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Only this one tab key matches, and all other tabs are ignored.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(GATLING_PEA_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork defers this to the main thread because setup handlers may run concurrently.
        event.enqueueWork(() -> DispenserBlock.m_52672_(GATLING_PEA_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                // facing comes from the dispenser state and feeds both getSpawnPos and the value
                // given to placePea.
                Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                if (GatlingPeaSeedPacketItem.placePea(
                        source.m_7727_(),
                        GatlingPeaSeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                        facing.m_122435_())) {
                    // After m_41774_(1) the stack returns here, so default dispensing never runs
                    // on success.
                    stack.m_41774_(1);
                    return stack;
                }
                // A false return from placePea sends the stack through the inherited dispense
                // behavior.
                return super.m_7498_(source, stack);
            }
        }));
    }
}
