/*
 * Registers one entity type and a seed packet item under "pvz_endless_war", puts the packet in one
 * creative tab, and makes dispensers able to plant it. The constructor attaches the static
 * DeferredRegisters to the mod bus, and both listeners fire after registration, so
 * DOOM_SHROOM_SEED_PACKET.get() resolves by then. When dispensed, placement is handed to
 * DoomShroomSeedPacketItem, with vanilla dispensing as the fallback.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.DoomShroomEntity;
import calvifen.lightningreed.item.DoomShroomSeedPacketItem;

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

public class DoomShroom {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * The entity id passed in resolves to "pvz_endless_war:doom_shroom", the same namespace and
     * path the register uses.
     */
    public static final RegistryObject<EntityType<DoomShroomEntity>> DOOM_SHROOM = ENTITIES.register("doom_shroom",
            () -> EntityType.Builder.<DoomShroomEntity>m_20704_(DoomShroomEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.75F, 1.25F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "doom_shroom").toString()));

    public static final RegistryObject<Item> DOOM_SHROOM_SEED_PACKET = ITEMS.register(
            "doom_shroom_seed_packet",
            () -> new DoomShroomSeedPacketItem(new Item.Properties())
    );

    /**
     * Attaches to the mod event bus, so construct it with that bus during mod loading.
     */
    public DoomShroom(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Only the matching tab key receives the packet.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(DOOM_SHROOM_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork makes the dispenser map change on the main thread rather than on a parallel
        // setup worker.
        event.enqueueWork(() -> DispenserBlock.m_52672_(DOOM_SHROOM_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                // One Direction read from the block state drives both getSpawnPos and the facing
                // value given to placeShroom.
                Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                if (DoomShroomSeedPacketItem.placeShroom(
                        source.m_7727_(),
                        DoomShroomSeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                        facing.m_122435_())) {
                    // Success path: the stack passes through m_41774_(1) and returns without the
                    // inherited behavior.
                    stack.m_41774_(1);
                    return stack;
                }
                // A false result from placeShroom hands the stack to the default dispense
                // handling.
                return super.m_7498_(source, stack);
            }
        }));
    }
}
