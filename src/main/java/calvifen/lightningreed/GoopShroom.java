/*
 * Registers a plant entity, a goop projectile entity and a seed packet item in the
 * "pvz_endless_war" namespace, adds the packet to one creative tab, and registers a dispenser
 * action. The constructor attaches the static registers to the mod bus, so the entries come into
 * being during Forge's registry events. Both listeners run after that and read the packet through
 * its RegistryObject. Dispensing calls GoopShroomSeedPacketItem and reverts to default dispensing
 * if placement fails.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.GoopProjectileEntity;
import calvifen.lightningreed.entity.GoopShroomEntity;
import calvifen.lightningreed.item.GoopShroomSeedPacketItem;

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

public class GoopShroom {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * The string passed is "pvz_endless_war:goop_shroom", so it has to follow the register name if
     * that changes.
     */
    public static final RegistryObject<EntityType<GoopShroomEntity>> GOOP_SHROOM = ENTITIES.register("goop_shroom",
            () -> EntityType.Builder.<GoopShroomEntity>m_20704_(GoopShroomEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.7F, 1.0F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "goop_shroom").toString()));

    /**
     * This type is MobCategory.MISC, and unlike the plant its builder adds m_20717_(1).
     */
    public static final RegistryObject<EntityType<GoopProjectileEntity>> GOOP_PROJECTILE = ENTITIES.register("goop_projectile",
            () -> EntityType.Builder.<GoopProjectileEntity>m_20704_(GoopProjectileEntity::new, MobCategory.MISC)
                    .m_20699_(0.35F, 0.35F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "goop_projectile").toString()));

    public static final RegistryObject<Item> GOOP_SHROOM_SEED_PACKET = ITEMS.register(
            "goop_shroom_seed_packet",
            () -> new GoopShroomSeedPacketItem(new Item.Properties())
    );

    /**
     * Construct with the mod bus during loading, since the registers and listeners attach to it.
     */
    public GoopShroom(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Only this one tab key gets the packet, and every other tab passes unchanged.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(GOOP_SHROOM_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The registration goes through enqueueWork so that it runs on the main thread, not in
        // parallel setup.
        event.enqueueWork(() -> DispenserBlock.m_52672_(GOOP_SHROOM_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                // The dispenser's facing sets the spawn position and is also given to placeShroom
                // through m_122435_().
                Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                if (GoopShroomSeedPacketItem.placeShroom(
                        source.m_7727_(),
                        GoopShroomSeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                        facing.m_122435_())) {
                    // On a successful placement the stack is returned after m_41774_(1), so the
                    // inherited handling is skipped.
                    stack.m_41774_(1);
                    return stack;
                }
                // If placeShroom returns false, the default dispense behavior handles the stack.
                return super.m_7498_(source, stack);
            }
        }));
    }
}
