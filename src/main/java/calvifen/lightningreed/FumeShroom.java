/*
 * Registers a plant entity, a spore entity and a seed packet item in the "pvz_endless_war"
 * namespace, adds the packet to one creative tab, and wires a dispenser action for it. The static
 * registers hold suppliers that the constructor attaches to the mod bus, so the entries appear
 * only when Forge fires registry events. Both listeners run later and get the packet through its
 * RegistryObject. Dispensing delegates to FumeShroomSeedPacketItem, or to default dispensing when
 * placement fails.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.FumeShroomEntity;
import calvifen.lightningreed.entity.FumeSporeEntity;
import calvifen.lightningreed.item.FumeShroomSeedPacketItem;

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

public class FumeShroom {

    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");

    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * The builder receives "pvz_endless_war:fume_shroom", which must match the register name
     * above.
     */
    public static final RegistryObject<EntityType<FumeShroomEntity>> FUME_SHROOM = ENTITIES.register("fume_shroom",
            () -> EntityType.Builder.<FumeShroomEntity>m_20704_(FumeShroomEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.7F, 1.0F)
                    .m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "fume_shroom").toString()));

    /**
     * Unlike the plant, the spore is a MobCategory.MISC type, and its builder has an extra
     * m_20717_(1) step.
     */
    public static final RegistryObject<EntityType<FumeSporeEntity>> FUME_SPORE = ENTITIES.register("fume_spore",
            () -> EntityType.Builder.<FumeSporeEntity>m_20704_(FumeSporeEntity::new, MobCategory.MISC)
                    .m_20699_(0.25F, 0.25F)
                    .m_20702_(8)
                    .m_20717_(1)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "fume_spore").toString()));

    public static final RegistryObject<Item> FUME_SHROOM_SEED_PACKET = ITEMS.register(
            "fume_shroom_seed_packet",
            () -> new FumeShroomSeedPacketItem(new Item.Properties())
    );

    /**
     * Give this the mod bus; the registers and both listeners depend on mod lifecycle events.
     */
    public FumeShroom(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Tabs with any other key are left untouched.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(FUME_SHROOM_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the dispenser registration on the main thread, because common setup
        // runs in parallel across mods.
        event.enqueueWork(() -> DispenserBlock.m_52672_(FUME_SHROOM_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                // The same facing value feeds both getSpawnPos and the last placeShroom argument.
                Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                if (FumeShroomSeedPacketItem.placeShroom(
                        source.m_7727_(),
                        FumeShroomSeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                        facing.m_122435_())) {
                    // On success m_41774_(1) is applied and the stack is returned, so the
                    // superclass call is skipped.
                    stack.m_41774_(1);
                    return stack;
                }
                // When placeShroom returns false, the inherited default dispensing takes over.
                return super.m_7498_(source, stack);
            }
        }));
    }
}
