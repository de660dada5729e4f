/*
 * Registers three entity types (the weed, its thrown seed and the dandelion weed) plus the weed
 * seed packet item under the pvz_endless_war namespace. The constructor attaches the registers to
 * the mod bus and subscribes two listeners. The creative listener adds the packet to one tab. The
 * common-setup listener installs a dispenser behaviour that spawns a weed through
 * WeedSeedPacketItem.placeWeed and consumes from the stack on success. Only the weed is reachable
 * from the dispenser path; the seed and dandelion types are registered here for use elsewhere.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.DandelionWeedEntity;
import calvifen.lightningreed.entity.WeedEntity;
import calvifen.lightningreed.entity.WeedSeedEntity;
import calvifen.lightningreed.item.WeedSeedPacketItem;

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

public class Weed {
    /**
     * One register per Forge registry, both in pvz_endless_war, so all four ids share that prefix.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * The weed type is a CREATURE built with m_20699_(0.9f, 1.95f) and m_20702_(10); the supplier
     * is invoked only when the entity type registry event fires.
     */
    public static final RegistryObject<EntityType<WeedEntity>> WEED = ENTITIES.register("weed",
            () -> EntityType.Builder.m_20704_(WeedEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.9f, 1.95f).m_20702_(10)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "weed").toString())
    );

    /**
     * The seed mirrors the spore pattern used for projectiles: MISC category, explicit type
     * argument, 0.35 by 0.35 floats and m_20717_(1).
     */
    public static final RegistryObject<EntityType<WeedSeedEntity>> WEED_SEED = ENTITIES.register("weed_seed",
            () -> EntityType.Builder.<WeedSeedEntity>m_20704_(WeedSeedEntity::new, MobCategory.MISC)
                    .m_20699_(0.35f, 0.35f).m_20702_(8).m_20717_(1)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "weed_seed").toString())
    );

    /**
     * The dandelion weed is a CREATURE like the weed but uses m_20717_(2) and smaller floats, 0.55
     * by 1.25.
     */
    public static final RegistryObject<EntityType<DandelionWeedEntity>> DANDELION_WEED = ENTITIES.register("dandelion_weed",
            () -> EntityType.Builder.m_20704_(DandelionWeedEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.55f, 1.25f).m_20702_(10).m_20717_(2)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "dandelion_weed").toString())
    );

    /**
     * The item supplier creates a fresh WeedSeedPacketItem with default properties during item
     * registration.
     */
    public static final RegistryObject<Item> WEED_SEED_PACKET = ITEMS.register("weed_seed_packet",
            () -> new WeedSeedPacketItem(new Item.Properties()));

    /**
     * Must run during mod construction; attaching after the registry events have fired would leave
     * every RegistryObject here unresolved.
     */
    public Weed(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Tab keys are compared by identity against CreativeModeTabs.f_256776_; any other tab
        // receives nothing from this listener.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(WEED_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // Binding the packet's dispense behaviour is queued to the main thread with enqueueWork;
        // the item lookup inside relies on item registration having completed before common setup.
        event.enqueueWork(() -> DispenserBlock.m_52672_(
                WEED_SEED_PACKET.get(),
                new DefaultDispenseItemBehavior() {
                    @Override
                    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                        // Facing is taken from the dispenser's state, not from the item, so the
                        // weed always lands on the dispenser's output side.
                        Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                        // placeWeed receives the level, the position computed from the dispenser's
                        // own position and facing, and the m_122435_ float of that facing.
                        if (WeedSeedPacketItem.placeWeed(
                                source.m_7727_(),
                                WeedSeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                                facing.m_122435_()
                        )) {
                            // A successful placement takes one use through m_41774_(1) and returns
                            // the same stack to the dispenser.
                            stack.m_41774_(1);
                            return stack;
                        }
                        // If placeWeed fails, the inherited default dispense behaviour processes
                        // the stack instead of it being consumed here.
                        return super.m_7498_(source, stack);
                    }
                }
        ));
    }
}
