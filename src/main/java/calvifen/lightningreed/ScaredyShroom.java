/*
 * Registers the scaredy shroom and scaredy spore entity types and the scaredy shroom seed packet
 * item under the pvz_endless_war namespace, then hooks the packet into the game. The constructor
 * attaches both deferred registers and two listeners to the mod event bus. The registry objects
 * resolve only after that registration has run, and both listeners depend on it through get(). One
 * listener puts the packet in a creative tab; the other lets dispensers plant it through
 * ScaredyShroomSeedPacketItem.placeShroom.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.ScaredyShroomEntity;
import calvifen.lightningreed.entity.ScaredySporeEntity;
import calvifen.lightningreed.item.ScaredyShroomSeedPacketItem;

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

public class ScaredyShroom {
    /**
     * Each DeferredRegister targets a single Forge registry, so entity types and items need
     * separate registers; both use the pvz_endless_war namespace, giving ids such as
     * pvz_endless_war:scaredy_shroom.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * The supplier runs when the registry event fires, not at class load; the same namespaced id
     * is passed as a string to m_20712_.
     */
    public static final RegistryObject<EntityType<ScaredyShroomEntity>> SCAREDY_SHROOM = ENTITIES.register("scaredy_shroom",
            () -> EntityType.Builder.m_20704_(ScaredyShroomEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.55f, 1.65f).m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "scaredy_shroom").toString())
    );

    /**
     * The spore differs from the shroom in using MobCategory.MISC, an explicit type argument on
     * m_20704_, the smaller 0.35 by 0.35 floats and an extra m_20717_(1) call.
     */
    public static final RegistryObject<EntityType<ScaredySporeEntity>> SCAREDY_SPORE = ENTITIES.register("scaredy_spore",
            () -> EntityType.Builder.<ScaredySporeEntity>m_20704_(ScaredySporeEntity::new, MobCategory.MISC)
                    .m_20699_(0.35f, 0.35f).m_20702_(8).m_20717_(1)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "scaredy_spore").toString())
    );

    public static final RegistryObject<Item> SCAREDY_SHROOM_SEED_PACKET = ITEMS.register("scaredy_shroom_seed_packet",
            () -> new ScaredyShroomSeedPacketItem(new Item.Properties()));

    /**
     * Must be constructed during mod loading, before registry events fire; otherwise neither
     * register is attached and every RegistryObject.get() in the listeners fails.
     */
    public ScaredyShroom(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // Every other tab key falls through untouched, so the packet is added to exactly one tab.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(SCAREDY_SHROOM_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // enqueueWork runs the dispenser registration on the main thread rather than the parallel
        // setup worker; by common setup the item registry object is filled.
        event.enqueueWork(() -> DispenserBlock.m_52672_(
                SCAREDY_SHROOM_SEED_PACKET.get(),
                new DefaultDispenseItemBehavior() {
                    @Override
                    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                        // The Direction read from the dispenser's own block state picks the spawn
                        // position and also supplies the float from m_122435_ passed as the third
                        // argument.
                        Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                        if (ScaredyShroomSeedPacketItem.placeShroom(
                                source.m_7727_(),
                                ScaredyShroomSeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                                facing.m_122435_()
                        )) {
                            // On success the stack goes through m_41774_(1) and is returned
                            // directly, so the default behaviour never runs for this dispense.
                            stack.m_41774_(1);
                            return stack;
                        }
                        // When placeShroom returns false, the inherited default dispense behaviour
                        // handles the stack instead.
                        return super.m_7498_(source, stack);
                    }
                }
        ));
    }
}
