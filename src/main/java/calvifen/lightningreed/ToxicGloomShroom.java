/*
 * Registers the toxic gloom shroom entity type and its seed packet item under the pvz_endless_war
 * namespace and connects the packet to creative mode and dispensers. Creating an instance with the
 * mod event bus attaches both registers, then adds a creative-tab listener and a common-setup
 * listener. The setup listener installs a dispense behaviour that plants the shroom in front of
 * the dispenser through ToxicGloomShroomSeedPacketItem.placeShroom.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.entity.ToxicGloomShroomEntity;
import calvifen.lightningreed.item.ToxicGloomShroomSeedPacketItem;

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

public class ToxicGloomShroom {
    /**
     * Separate registers per Forge registry; the shared namespace prefixes the ids
     * toxic_gloom_shroom and toxic_gloom_shroom_seed_packet.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES = DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, "pvz_endless_war");
    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "pvz_endless_war");

    /**
     * Built lazily inside the registry event, with floats 0.7 and 1.0 for m_20699_ and no m_20717_
     * call, unlike the spore types elsewhere.
     */
    public static final RegistryObject<EntityType<ToxicGloomShroomEntity>> TOXIC_GLOOM_SHROOM = ENTITIES.register("toxic_gloom_shroom",
            () -> EntityType.Builder.m_20704_(ToxicGloomShroomEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.7f, 1.0f).m_20702_(8)
                    .m_20712_(new ResourceLocation("pvz_endless_war", "toxic_gloom_shroom").toString())
    );

    public static final RegistryObject<Item> TOXIC_GLOOM_SHROOM_SEED_PACKET = ITEMS.register("toxic_gloom_shroom_seed_packet",
            () -> new ToxicGloomShroomSeedPacketItem(new Item.Properties()));

    /**
     * Registration must happen here, at mod construction; the RegistryObject fields stay empty
     * until the registers are attached and their events have fired.
     */
    public ToxicGloomShroom(IEventBus modBus) {
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
    }

    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        // The packet is added only when this event is building the tab identified by
        // CreativeModeTabs.f_256776_.
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(TOXIC_GLOOM_SHROOM_SEED_PACKET.get());
        }
    }

    private void commonSetup(FMLCommonSetupEvent event) {
        // The behaviour is bound to the item's instance, so get() must succeed here; it is
        // deferred with enqueueWork so the binding happens on the main thread.
        event.enqueueWork(() -> DispenserBlock.m_52672_(
                TOXIC_GLOOM_SHROOM_SEED_PACKET.get(),
                new DefaultDispenseItemBehavior() {
                    @Override
                    protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                        // The facing comes from the dispenser block state, so a dispenser facing
                        // up or down also yields a vertical direction for getSpawnPos.
                        Direction facing = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                        if (ToxicGloomShroomSeedPacketItem.placeShroom(
                                source.m_7727_(),
                                ToxicGloomShroomSeedPacketItem.getSpawnPos(source.m_7961_(), facing),
                                facing.m_122435_()
                        )) {
                            // Returning the stack after m_41774_(1) skips the default behaviour
                            // entirely for a planted shroom.
                            stack.m_41774_(1);
                            return stack;
                        }
                        // A false result from placeShroom hands the untouched stack to the default
                        // dispense behaviour.
                        return super.m_7498_(source, stack);
                    }
                }
        ));
    }
}
