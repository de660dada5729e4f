/*
 * Bootstraps the mod: it builds the deferred registers for entity types, items and sounds, then
 * hooks them and each feature class onto the mod event bus when the loader constructs the mod.
 * Nested subscriber classes split the remaining work by bus and side. Common mod-bus code gives
 * every living plant entity its attributes. Forge-bus handlers run each entity tick, applying the
 * delayed ice-shroom slowness and the two hypno movement effects. Client handlers flip the local
 * player's input, register screens, overlays, models, particles and renderers, and attach one tint
 * layer per living renderer through a shared identity set.
 */
package calvifen.lightningreed;

import calvifen.lightningreed.client.BambooShootModel;
import calvifen.lightningreed.client.BambooShootRenderer;
import calvifen.lightningreed.client.BonkChoyModel;
import calvifen.lightningreed.client.BonkChoyRenderer;
import calvifen.lightningreed.client.DandelionWeedModel;
import calvifen.lightningreed.client.DandelionWeedRenderer;
import calvifen.lightningreed.client.DoomShroomModel;
import calvifen.lightningreed.client.DoomShroomRenderer;
import calvifen.lightningreed.client.FumeShroomModel;
import calvifen.lightningreed.client.FumeShroomRenderer;
import calvifen.lightningreed.client.GatlingPeaModel;
import calvifen.lightningreed.client.GatlingPeaProjectileRenderer;
import calvifen.lightningreed.client.GatlingPeaRenderer;
import calvifen.lightningreed.client.GoopShroomRenderer;
import calvifen.lightningreed.client.HealFlowerModel;
import calvifen.lightningreed.client.HealFlowerRenderer;
import calvifen.lightningreed.client.HealSunRenderer;
import calvifen.lightningreed.client.HypnoCrazeTintLayer;
import calvifen.lightningreed.client.HypnoMistRenderer;
import calvifen.lightningreed.client.HypnoShroomModel;
import calvifen.lightningreed.client.HypnoShroomRenderer;
import calvifen.lightningreed.client.IceShroomModel;
import calvifen.lightningreed.client.IceShroomRenderer;
import calvifen.lightningreed.client.LightningReedModel;
import calvifen.lightningreed.client.LightningReedRenderer;
import calvifen.lightningreed.client.MailboxScreen;
import calvifen.lightningreed.client.PeaCannonModel;
import calvifen.lightningreed.client.PeaCannonProjectileRenderer;
import calvifen.lightningreed.client.PeaCannonRenderer;
import calvifen.lightningreed.client.PowerLilyModel;
import calvifen.lightningreed.client.PowerLilyRenderer;
import calvifen.lightningreed.client.RaidMessageOverlay;
import calvifen.lightningreed.client.ScaredyShroomModel;
import calvifen.lightningreed.client.ScaredyShroomRenderer;
import calvifen.lightningreed.client.ScaredySporeRenderer;
import calvifen.lightningreed.client.ToxicGloomShroomModel;
import calvifen.lightningreed.client.ToxicGloomShroomRenderer;
import calvifen.lightningreed.client.WeedModel;
import calvifen.lightningreed.client.WeedRenderer;
import calvifen.lightningreed.client.WeedSeedRenderer;
import calvifen.lightningreed.client.particle.BambooStrikeBallParticle;
import calvifen.lightningreed.entity.BambooShootEntity;
import calvifen.lightningreed.entity.BonkChoyEntity;
import calvifen.lightningreed.entity.DandelionWeedEntity;
import calvifen.lightningreed.entity.DoomShroomEntity;
import calvifen.lightningreed.entity.FumeShroomEntity;
import calvifen.lightningreed.entity.GatlingPeaEntity;
import calvifen.lightningreed.entity.GoopShroomEntity;
import calvifen.lightningreed.entity.HealFlowerEntity;
import calvifen.lightningreed.entity.HypnoShroomEntity;
import calvifen.lightningreed.entity.IceShroomEntity;
import calvifen.lightningreed.entity.LightningReedEntity;
import calvifen.lightningreed.entity.PeaCannonEntity;
import calvifen.lightningreed.entity.PowerLilyEntity;
import calvifen.lightningreed.entity.ScaredyShroomEntity;
import calvifen.lightningreed.entity.ToxicGloomShroomEntity;
import calvifen.lightningreed.entity.WeedEntity;
import calvifen.lightningreed.item.LightningReedSeedPacketItem;
import calvifen.lightningreed.item.TierSeedPacketItem;
import calvifen.lightningreed.mailbox.MailboxNetwork;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.BlockSource;
import net.minecraft.core.Direction;
import net.minecraft.core.dispenser.DefaultDispenseItemBehavior;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.client.event.RenderLivingEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

import org.joml.Vector3f;

@Mod(LightningReed.MOD_ID)
public class LightningReed {
    public static final String MOD_ID = "pvz_endless_war";
    /**
     * Shared dust particle for entities under hypno craze, a pink-magenta colour at scale 1.35,
     * built once so the tick handler does not allocate it every time it emits.
     */
    private static final DustParticleOptions HYPNO_CRAZE_DUST =
            new DustParticleOptions(new Vector3f(1.0F, 0.22F, 0.95F), 1.35F);

    /**
     * The three deferred registers only collect suppliers here; nothing is created until they are
     * attached to the mod bus in the constructor and the registry events fire, so every get() on
     * their RegistryObjects must wait until after that.
     */
    public static final DeferredRegister<EntityType<?>> ENTITIES =
            DeferredRegister.create(ForgeRegistries.ENTITY_TYPES, MOD_ID);
    public static final DeferredRegister<Item> ITEMS =
            DeferredRegister.create(ForgeRegistries.ITEMS, MOD_ID);
    public static final DeferredRegister<SoundEvent> SOUND_EVENTS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, MOD_ID);

    /**
     * Lightning reed entity type, sized 0.55 wide by 1.75 tall with a client tracking range of 8;
     * the builder gets the full namespaced id as its name.
     */
    public static final RegistryObject<EntityType<LightningReedEntity>> LIGHTNING_REED =
            ENTITIES.register("lightning_reed", () -> EntityType.Builder
                    .m_20704_(LightningReedEntity::new, MobCategory.CREATURE)
                    .m_20699_(0.55F, 1.75F)
                    .m_20702_(8)
                    .m_20712_(id("lightning_reed").toString()));
    public static final RegistryObject<Item> LIGHTNING_REED_SEED_PACKET =
            ITEMS.register("lightning_reed_seed_packet", () -> new LightningReedSeedPacketItem(new Item.Properties()));
    /**
     * Tiered seed packets share one item class and differ only by the integer tier, 0 for copper
     * up to 4 for netherite; the meaning of each tier lives in TierSeedPacketItem.
     */
    public static final RegistryObject<Item> COPPER_SEED_PACKET =
            ITEMS.register("copper_seed_packet", () -> new TierSeedPacketItem(new Item.Properties(), 0));
    public static final RegistryObject<Item> IRON_SEED_PACKET =
            ITEMS.register("iron_seed_packet", () -> new TierSeedPacketItem(new Item.Properties(), 1));
    public static final RegistryObject<Item> GOLD_SEED_PACKET =
            ITEMS.register("gold_seed_packet", () -> new TierSeedPacketItem(new Item.Properties(), 2));
    public static final RegistryObject<Item> DIAMOND_SEED_PACKET =
            ITEMS.register("diamond_seed_packet", () -> new TierSeedPacketItem(new Item.Properties(), 3));
    public static final RegistryObject<Item> NETHERITE_SEED_PACKET =
            ITEMS.register("netherite_seed_packet", () -> new TierSeedPacketItem(new Item.Properties(), 4));

    /**
     * Each sound is a fixed-range event whose float is the distance at which it can be heard, e.g.
     * 64 for the doom explosion against 22 for the bamboo and hypno sounds.
     */
    public static final RegistryObject<SoundEvent> LIGHTNING_REED_ZAP =
            SOUND_EVENTS.register("lightning_reed_zap", () -> SoundEvent.m_262856_(id("lightning_reed_zap"), 32.0F));
    public static final RegistryObject<SoundEvent> LIGHTNING_REED_BLAST =
            SOUND_EVENTS.register("lightning_reed_blast", () -> SoundEvent.m_262856_(id("lightning_reed_blast"), 32.0F));
    public static final RegistryObject<SoundEvent> LIGHTNING_REED_PRE_BLAST =
            SOUND_EVENTS.register("lightning_reed_pre_blast", () -> SoundEvent.m_262856_(id("lightning_reed_pre_blast"), 24.0F));
    public static final RegistryObject<SoundEvent> GATLING_PEA_FIRE =
            SOUND_EVENTS.register("gatling_pea_fire", () -> SoundEvent.m_262856_(id("gatling_pea_fire"), 32.0F));
    public static final RegistryObject<SoundEvent> DOOM_SHROOM_PRE_EXPLODE =
            SOUND_EVENTS.register("doom_shroom_pre_explode", () -> SoundEvent.m_262856_(id("doom_shroom_pre_explode"), 40.0F));
    public static final RegistryObject<SoundEvent> DOOM_SHROOM_EXPLOSION =
            SOUND_EVENTS.register("doom_shroom_explosion", () -> SoundEvent.m_262856_(id("doom_shroom_explosion"), 64.0F));
    public static final RegistryObject<SoundEvent> SCAREDY_SHROOM_FIRE =
            SOUND_EVENTS.register("scaredy_shroom_fire", () -> SoundEvent.m_262856_(id("scaredy_shroom_fire"), 40.0F));
    public static final RegistryObject<SoundEvent> ICE_SHROOM_EXPLOSION =
            SOUND_EVENTS.register("ice_shroom_explosion", () -> SoundEvent.m_262856_(id("ice_shroom_explosion"), 48.0F));
    public static final RegistryObject<SoundEvent> BAMBOO_SHOOT_IMPACT =
            SOUND_EVENTS.register("bamboo_shoot_impact", () -> SoundEvent.m_262856_(id("bamboo_shoot_impact"), 22.0F));
    public static final RegistryObject<SoundEvent> BAMBOO_SHOOT_DEPLOY =
            SOUND_EVENTS.register("bamboo_shoot_deploy", () -> SoundEvent.m_262856_(id("bamboo_shoot_deploy"), 22.0F));
    public static final RegistryObject<SoundEvent> BAMBOO_SHOOT_INCOMING =
            SOUND_EVENTS.register("bamboo_shoot_incoming", () -> SoundEvent.m_262856_(id("bamboo_shoot_incoming"), 22.0F));
    public static final RegistryObject<SoundEvent> HYPNO_SHROOM_HYPNO_LEECH =
            SOUND_EVENTS.register("hypno_shroom_hypno_leech",
                    () -> SoundEvent.m_262856_(id("hypno_shroom_hypno_leech"), 22.0F));
    public static final RegistryObject<SoundEvent> HYPNO_SHROOM_LIFE_LEECH =
            SOUND_EVENTS.register("hypno_shroom_life_leech",
                    () -> SoundEvent.m_262856_(id("hypno_shroom_life_leech"), 22.0F));
    public static final RegistryObject<SoundEvent> HYPNO_SHROOM_MIST_FIRE =
            SOUND_EVENTS.register("hypno_shroom_mist_fire",
                    () -> SoundEvent.m_262856_(id("hypno_shroom_mist_fire"), 22.0F));
    public static final RegistryObject<SoundEvent> HYPNO_SHROOM_CLOSE_TO_RANGE =
            SOUND_EVENTS.register("hypno_shroom_close_to_range",
                    () -> SoundEvent.m_262856_(id("hypno_shroom_close_to_range"), 22.0F));
    public static final RegistryObject<SoundEvent> FUME_SHROOM_FIRE =
            SOUND_EVENTS.register("fume_shroom_fire",
                    () -> SoundEvent.m_262856_(id("fume_shroom_fire"), 22.0F));
    public static final RegistryObject<SoundEvent> TOXIC_GLOOM_AIR_OUT =
            SOUND_EVENTS.register("toxic_gloom_air_out",
                    () -> SoundEvent.m_262856_(id("toxic_gloom_air_out"), 24.0F));

    /**
     * Runs once at load. Every register call must happen here, before the registry events, or the
     * RegistryObjects above never resolve.
     */
    public LightningReed() {
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        ENTITIES.register(modBus);
        ITEMS.register(modBus);
        SOUND_EVENTS.register(modBus);
        // Particle types live in a separate register owned by BambooStrikeBallParticleType, so
        // they are attached to the bus along with the three registers above.
        BambooStrikeBallParticleType.PARTICLE_TYPES.register(modBus);
        modBus.addListener(this::addCreativeItems);
        modBus.addListener(this::commonSetup);
        // Each feature object registers its own entries and listeners on the same bus; the objects
        // are not kept, only their side effects on modBus matter.
        new BambooShoot(modBus);
        new DoomShroom(modBus);
        new ScaredyShroom(modBus);
        new HypnoShroom(modBus);
        new IceShroom(modBus);
        new HealFlower(modBus);
        new GatlingPea(modBus);
        new PeaCannon(modBus);
        new FumeShroom(modBus);
        new GoopShroom(modBus);
        new ToxicGloomShroom(modBus);
        new BonkChoy(modBus);
        new PowerLily(modBus);
        new Weed(modBus);
        new Mailbox(modBus);
    }

    /**
     * Adds all six seed packets, in this order, to a single vanilla creative tab; every other tab
     * is left untouched.
     */
    private void addCreativeItems(BuildCreativeModeTabContentsEvent event) {
        if (event.getTabKey() == CreativeModeTabs.f_256776_) {
            event.m_246326_(LIGHTNING_REED_SEED_PACKET.get());
            event.m_246326_(COPPER_SEED_PACKET.get());
            event.m_246326_(IRON_SEED_PACKET.get());
            event.m_246326_(GOLD_SEED_PACKET.get());
            event.m_246326_(DIAMOND_SEED_PACKET.get());
            event.m_246326_(NETHERITE_SEED_PACKET.get());
        }
    }

    /**
     * Builds a resource location in this mod's namespace, used for entity names and sound ids so
     * they all share the MOD_ID prefix.
     */
    public static ResourceLocation id(String path) {
        return new ResourceLocation(MOD_ID, path);
    }

    /**
     * Registers the mailbox network, then queues the dispenser behaviour for the main thread,
     * since dispenser registration writes a shared map that parallel setup must not touch.
     */
    private void commonSetup(FMLCommonSetupEvent event) {
        MailboxNetwork.register();
        // Only the lightning reed seed packet gets a dispenser behaviour; the tier packets fall
        // back to whatever the dispenser does by default.
        event.enqueueWork(() -> DispenserBlock.m_52672_(LIGHTNING_REED_SEED_PACKET.get(), new DefaultDispenseItemBehavior() {
            @Override
            protected ItemStack m_7498_(BlockSource source, ItemStack stack) {
                // Reads the dispenser's facing so the reed is placed in front of it and turned
                // that way, using the facing's yaw as its rotation.
                Direction direction = source.m_6414_().m_61143_(DispenserBlock.f_52659_);
                // placeReed returns whether a reed was actually placed; one packet is used up only
                // on success.
                if (LightningReedSeedPacketItem.placeReed(source.m_7727_(), LightningReedSeedPacketItem.getSpawnPos(source.m_7961_(), direction), direction.m_122435_())) {
                    stack.m_41774_(1);
                    return stack;
                }
                // When placement fails, the default behaviour ejects the packet as a dropped item
                // instead of consuming it.
                return super.m_7498_(source, stack);
            }
        }));
    }

    /**
     * Mod-bus handlers that run on both client and server.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD)
    public static final class CommonModBusEvents {
        private CommonModBusEvents() {
        }

        /**
         * Every living entity type in the mod needs its attribute map registered here before it
         * can spawn; a new plant type that is left out of this list will fail at spawn time.
         */
        @SubscribeEvent
        public static void registerAttributes(EntityAttributeCreationEvent event) {
            event.put(LIGHTNING_REED.get(), LightningReedEntity.createAttributes().m_22265_());
            event.put(BambooShoot.BAMBOO_SHOOT.get(), BambooShootEntity.createAttributes().m_22265_());
            event.put(DoomShroom.DOOM_SHROOM.get(), DoomShroomEntity.createAttributes().m_22265_());
            event.put(ScaredyShroom.SCAREDY_SHROOM.get(), ScaredyShroomEntity.createAttributes().m_22265_());
            event.put(HypnoShroom.HYPNO_SHROOM.get(), HypnoShroomEntity.createAttributes().m_22265_());
            event.put(IceShroom.ICE_SHROOM.get(), IceShroomEntity.createAttributes().m_22265_());
            event.put(HealFlower.HEAL_FLOWER.get(), HealFlowerEntity.createAttributes().m_22265_());
            event.put(GatlingPea.GATLING_PEA.get(), GatlingPeaEntity.createAttributes().m_22265_());
            event.put(PeaCannon.PEA_CANNON.get(), PeaCannonEntity.createAttributes().m_22265_());
            event.put(FumeShroom.FUME_SHROOM.get(), FumeShroomEntity.createAttributes().m_22265_());
            event.put(GoopShroom.GOOP_SHROOM.get(), GoopShroomEntity.createAttributes().m_22265_());
            event.put(ToxicGloomShroom.TOXIC_GLOOM_SHROOM.get(), ToxicGloomShroomEntity.createAttributes().m_22265_());
            event.put(BonkChoy.BONK_CHOY.get(), BonkChoyEntity.createAttributes().m_22265_());
            event.put(PowerLily.POWER_LILY.get(), PowerLilyEntity.createAttributes().m_22265_());
            event.put(Weed.WEED.get(), WeedEntity.createAttributes().m_22265_());
            event.put(Weed.DANDELION_WEED.get(), DandelionWeedEntity.createAttributes().m_22265_());
        }
    }

    /**
     * Handlers on the game event bus, run on both sides for every living entity.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID)
    public static final class ForgeEvents {
        private ForgeEvents() {
        }

        /**
         * When the attacker behind a damage source is a player rallied by a banner weed, the
         * damage is multiplied by 1.3, so a 10-point hit becomes 13. Damage from any other source
         * is left unchanged.
         */
        @SubscribeEvent
        public static void boostBannerOwnerDamage(LivingHurtEvent event) {
            if (event.getSource().m_7639_() instanceof Player player && WeedEntity.isOwnerRalliedByBannerWeed(player)) {
                event.setAmount(event.getAmount() * 1.3F);
            }
        }

        /**
         * Called every tick for every living entity on both sides. It always advances the
         * ice-shroom delay first; hypno craze then takes priority over inversion, because the
         * craze branch returns before the inversion check.
         */
        @SubscribeEvent
        public static void invertMovement(LivingEvent.LivingTickEvent event) {
            LivingEntity entity = event.getEntity();
            tickIceShroomColdDelay(entity);

            if (entity.m_21023_(HypnoShroom.HYPNO_CRAZE.get())) {
                // Dust is spawned only on the server, every fourth tick, and sent to clients; six
                // particles spread over a box scaled from the hitbox with floors of 0.25 and 0.7.
                // A 0.6 by 1.8 mob gets a spread of 0.33 by 0.99, centred 55 percent of the way up
                // its body.
                if (!entity.m_9236_().m_5776_() && entity.m_9236_() instanceof ServerLevel serverLevel && entity.f_19797_ % 4 == 0) {
                    double width = Math.max(0.25, entity.m_20205_() * 0.55);
                    double height = Math.max(0.7, entity.m_20206_() * 0.55);
                    serverLevel.m_8767_(HYPNO_CRAZE_DUST, entity.m_20185_(), entity.m_20227_(0.55), entity.m_20189_(),
                            6, width, height, width, 0.015);
                }
                // 强制随机转向，成型头晕游走而非原地踏步
                int phase = entity.f_19797_ / 28 + entity.m_19879_() * 31;
                // The heading stays fixed for 28 ticks, then each phase step turns it by about 2.4
                // radians, so successive headings never line up. Adding the entity id times 31
                // offsets the phase so crazed neighbours do not walk in step.
                double angle = phase * 2.399963229728653;
                // Players get a slightly smaller push than mobs, 0.13 against 0.15 per tick.
                double speed = entity instanceof Player ? 0.13 : 0.15;
                Vec3 movement = entity.m_20184_();
                double x = Math.cos(angle) * speed;
                double z = Math.sin(angle) * speed;
                // Keeps 72 percent of the old horizontal velocity and adds the new push while
                // leaving vertical motion alone. With a steady heading the speed settles where v =
                // 0.72v + 0.15, about 0.54 per tick for a mob.
                entity.m_20334_(movement.f_82479_ * 0.72 + x, movement.f_82480_, movement.f_82481_ * 0.72 + z);
                // Flags the velocity change so it is synced to clients instead of being lost.
                entity.f_19812_ = true;
                // For mobs, pathing is stopped each tick so the AI cannot steer back, and the
                // strafe and forward inputs are set to the heading turned a quarter circle,
                // keeping the AI movement in line with the forced drift.
                if (entity instanceof Mob mob) {
                    mob.m_21573_().m_26573_();
                    mob.f_20900_ = (float) Math.cos(angle + Math.PI / 2.0);
                    mob.f_20902_ = (float) Math.sin(angle + Math.PI / 2.0);
                }
                // Returning here means a crazed entity that is also inverted is handled only by
                // the craze branch.
                return;
            }

            if (entity.m_21023_(HypnoShroom.INVERTED.get())) {
                // Inverted players are handled on the client by invertPlayerInput, so nothing is
                // done to them here.
                if (entity instanceof Player) {
                    return;
                }
                // An inverted mob with a target is pushed straight away from it in the horizontal
                // plane at 0.16 per tick. Its horizontal velocity is replaced, not blended, and
                // vertical motion is kept.
                if (entity instanceof Mob mob && mob.m_5448_() != null) {
                    LivingEntity target = mob.m_5448_();
                    Vec3 away = entity.m_20182_().m_82546_(target.m_20182_());
                    Vec3 flat = new Vec3(away.f_82479_, 0.0, away.f_82481_);
                    // Guards the normalise: when the mob stands within about 0.03 blocks of its
                    // target the direction is undefined, and no push is applied.
                    if (flat.m_82556_() > 0.001) {
                        Vec3 push = flat.m_82541_().m_82490_(0.16);
                        Vec3 movement = entity.m_20184_();
                        entity.m_20334_(push.f_82479_, movement.f_82480_, push.f_82481_);
                    }
                } else {
                    // Without a target, the entity's strafe and forward inputs are negated so
                    // whatever movement it chose runs backwards.
                    entity.f_20900_ = -entity.f_20900_;
                    entity.f_20902_ = -entity.f_20902_;
                }
            }
        }

        /**
         * Counts down a per-entity delay stored in persistent data, on the server only. A missing
         * key reads as 0, so entities never hit by an ice shroom return at once.
         */
        private static void tickIceShroomColdDelay(LivingEntity entity) {
            if (entity.m_9236_().m_5776_()) {
                return;
            }
            int delay = entity.getPersistentData().m_128451_("PvZIceShroomColdDelay");
            if (delay <= 0) {
                return;
            }
            // Example: a stored delay of 3 becomes 2, then 1, and on the third tick the key is
            // removed and slowness is applied, so the effect lands exactly that many ticks after
            // it was set.
            delay--;
            if (delay <= 0) {
                entity.getPersistentData().m_128473_("PvZIceShroomColdDelay");
                // Slowness at amplifier 2 (level III) for 320 ticks, i.e. 16 seconds. Removing the
                // key first stops it from being applied a second time.
                entity.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 320, 2));
            } else {
                entity.getPersistentData().m_128405_("PvZIceShroomColdDelay", delay);
            }
        }
    }

    /**
     * Game-bus handlers that exist only on the client.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, value = Dist.CLIENT)
    public static final class ClientForgeEvents {
        /**
         * Renderers that already carry a tint layer, kept by identity so each renderer object gets
         * one layer no matter how its equals behaves. It is filled both when layers are built at
         * startup and lazily on first render, and the shared set stops the two paths from adding
         * the layer twice.
         */
        private static final Set<LivingEntityRenderer<?, ?>> TINTED_RENDERERS =
                Collections.newSetFromMap(new IdentityHashMap<>());

        private ClientForgeEvents() {
        }

        /**
         * Runs on the local player's input each update while inverted is active: forward and back
         * swap, left and right swap, and both analogue impulses flip sign, so pressing forward
         * walks backward.
         */
        @SubscribeEvent
        public static void invertPlayerInput(MovementInputUpdateEvent event) {
            if (!event.getEntity().m_21023_(HypnoShroom.INVERTED.get())) {
                return;
            }
            // The four flags are read into locals before any write, because swapping in place
            // would overwrite one direction with the other.
            boolean up = event.getInput().f_108568_;
            boolean down = event.getInput().f_108569_;
            boolean left = event.getInput().f_108570_;
            boolean right = event.getInput().f_108571_;
            event.getInput().f_108568_ = down;
            event.getInput().f_108569_ = up;
            event.getInput().f_108570_ = right;
            event.getInput().f_108571_ = left;
            event.getInput().f_108567_ = -event.getInput().f_108567_;
            event.getInput().f_108566_ = -event.getInput().f_108566_;
        }

        /**
         * Covers renderers that the startup layer pass never reached: the first time a crazed
         * entity is drawn by a given renderer, the tint layer is added to it. Renderers already in
         * the set are skipped.
         */
        @SubscribeEvent
        public static void attachHypnoCrazeTint(RenderLivingEvent.Pre<?, ?> event) {
            if (!event.getEntity().m_21023_(HypnoShroom.HYPNO_CRAZE.get())) {
                return;
            }
            LivingEntityRenderer<?, ?> renderer = event.getRenderer();
            if (TINTED_RENDERERS.add(renderer)) {
                ClientModBusEvents.addHypnoCrazeTintLayer(renderer);
            }
        }
    }

    /**
     * Mod-bus handlers that exist only on the client.
     */
    @Mod.EventBusSubscriber(modid = MOD_ID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static final class ClientModBusEvents {
        private ClientModBusEvents() {
        }

        @SubscribeEvent
        public static void clientSetup(FMLClientSetupEvent event) {
            // The screen factory is registered on the main thread through enqueueWork; it builds a
            // MailboxScreen whenever the server opens a mailbox menu.
            event.enqueueWork(() -> MenuScreens.m_96206_(Mailbox.MAILBOX_MENU.get(),
                    (menu, inventory, title) -> new MailboxScreen(menu, inventory, title)));
        }

        @SubscribeEvent
        public static void registerGuiOverlays(RegisterGuiOverlaysEvent event) {
            // Draws the raid message overlay above every other overlay, forwarding the frame's
            // partial tick and screen size; the gui argument is not used.
            event.registerAboveAll("raid_message_reader", (gui, guiGraphics, partialTick, screenWidth, screenHeight) ->
                    RaidMessageOverlay.render(guiGraphics, partialTick, screenWidth, screenHeight));
        }

        /**
         * Each model's layer location is tied to its body-layer factory here; a renderer that
         * bakes a layer that was never registered fails when it is created.
         */
        @SubscribeEvent
        public static void registerLayerDefinitions(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(LightningReedModel.LAYER_LOCATION, LightningReedModel::createBodyLayer);
            event.registerLayerDefinition(BambooShootModel.LAYER_LOCATION, BambooShootModel::createBodyLayer);
            event.registerLayerDefinition(DoomShroomModel.LAYER_LOCATION, DoomShroomModel::createBodyLayer);
            event.registerLayerDefinition(ScaredyShroomModel.LAYER_LOCATION, ScaredyShroomModel::createBodyLayer);
            event.registerLayerDefinition(HypnoShroomModel.LAYER_LOCATION, HypnoShroomModel::createBodyLayer);
            event.registerLayerDefinition(IceShroomModel.LAYER_LOCATION, IceShroomModel::createBodyLayer);
            event.registerLayerDefinition(HealFlowerModel.LAYER_LOCATION, HealFlowerModel::createBodyLayer);
            event.registerLayerDefinition(GatlingPeaModel.LAYER_LOCATION, GatlingPeaModel::createBodyLayer);
            event.registerLayerDefinition(PeaCannonModel.LAYER_LOCATION, PeaCannonModel::createBodyLayer);
            event.registerLayerDefinition(FumeShroomModel.LAYER_LOCATION, FumeShroomModel::createBodyLayer);
            event.registerLayerDefinition(ToxicGloomShroomModel.LAYER_LOCATION, ToxicGloomShroomModel::createBodyLayer);
            event.registerLayerDefinition(BonkChoyModel.LAYER_LOCATION, BonkChoyModel::createBodyLayer);
            event.registerLayerDefinition(PowerLilyModel.LAYER_LOCATION, PowerLilyModel::createBodyLayer);
            event.registerLayerDefinition(WeedModel.LAYER_LOCATION, WeedModel::createBodyLayer);
            event.registerLayerDefinition(DandelionWeedModel.LAYER_LOCATION, DandelionWeedModel::createBodyLayer);
        }

        /**
         * All nine particle types reuse the BambooStrikeBallParticle class, and the provider given
         * for each type decides how that type looks and moves.
         */
        @SubscribeEvent
        public static void registerParticles(RegisterParticleProvidersEvent event) {
            event.registerSpriteSet(BambooStrikeBallParticleType.BAMBOO_STRIKE_BALL.get(),
                    BambooStrikeBallParticle.Provider::new);
            event.registerSpriteSet(BambooStrikeBallParticleType.SCAREDY_SPORE.get(),
                    BambooStrikeBallParticle.ScaredyProvider::new);
            event.registerSpriteSet(BambooStrikeBallParticleType.FUME_BUBBLE.get(),
                    BambooStrikeBallParticle.FumeProvider::new);
            event.registerSpriteSet(BambooStrikeBallParticleType.FUME_BUBBLE_SHORT.get(),
                    BambooStrikeBallParticle.FumeShortProvider::new);
            event.registerSpriteSet(BambooStrikeBallParticleType.FUME_BUBBLE_MEDIUM.get(),
                    BambooStrikeBallParticle.FumeMediumProvider::new);
            event.registerSpriteSet(BambooStrikeBallParticleType.GOOP_PARTICLE.get(),
                    BambooStrikeBallParticle.GoopProvider::new);
            event.registerSpriteSet(BambooStrikeBallParticleType.TOXIC_MIST.get(),
                    BambooStrikeBallParticle.ToxicMistProvider::new);
            event.registerSpriteSet(BambooStrikeBallParticleType.DANDELION_SEED.get(),
                    BambooStrikeBallParticle.DandelionSeedProvider::new);
            event.registerSpriteSet(BambooStrikeBallParticleType.MAILBOX_NOTICE.get(),
                    BambooStrikeBallParticle.MailboxNoticeProvider::new);
        }

        /**
         * Every entity type that can reach a client needs a renderer. The fume spore, goop
         * projectile and bamboo strike get NoopRenderer, so they exist and tick but draw nothing.
         */
        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(LIGHTNING_REED.get(), LightningReedRenderer::new);
            event.registerEntityRenderer(BambooShoot.BAMBOO_SHOOT.get(), BambooShootRenderer::new);
            event.registerEntityRenderer(DoomShroom.DOOM_SHROOM.get(), DoomShroomRenderer::new);
            event.registerEntityRenderer(ScaredyShroom.SCAREDY_SHROOM.get(), ScaredyShroomRenderer::new);
            event.registerEntityRenderer(HypnoShroom.HYPNO_SHROOM.get(), HypnoShroomRenderer::new);
            event.registerEntityRenderer(IceShroom.ICE_SHROOM.get(), IceShroomRenderer::new);
            event.registerEntityRenderer(HealFlower.HEAL_FLOWER.get(), HealFlowerRenderer::new);
            event.registerEntityRenderer(HealFlower.HEAL_SUN.get(), HealSunRenderer::new);
            event.registerEntityRenderer(GatlingPea.GATLING_PEA.get(), GatlingPeaRenderer::new);
            event.registerEntityRenderer(GatlingPea.GATLING_PEA_PROJECTILE.get(), GatlingPeaProjectileRenderer::new);
            event.registerEntityRenderer(PeaCannon.PEA_CANNON.get(), PeaCannonRenderer::new);
            event.registerEntityRenderer(PeaCannon.PEA_CANNON_PROJECTILE.get(), PeaCannonProjectileRenderer::new);
            event.registerEntityRenderer(FumeShroom.FUME_SHROOM.get(), FumeShroomRenderer::new);
            event.registerEntityRenderer(FumeShroom.FUME_SPORE.get(), context -> new NoopRenderer(context));
            event.registerEntityRenderer(GoopShroom.GOOP_SHROOM.get(), GoopShroomRenderer::new);
            event.registerEntityRenderer(GoopShroom.GOOP_PROJECTILE.get(), context -> new NoopRenderer(context));
            event.registerEntityRenderer(ToxicGloomShroom.TOXIC_GLOOM_SHROOM.get(), ToxicGloomShroomRenderer::new);
            event.registerEntityRenderer(BonkChoy.BONK_CHOY.get(), BonkChoyRenderer::new);
            event.registerEntityRenderer(PowerLily.POWER_LILY.get(), PowerLilyRenderer::new);
            event.registerEntityRenderer(Weed.WEED.get(), WeedRenderer::new);
            event.registerEntityRenderer(Weed.WEED_SEED.get(), WeedSeedRenderer::new);
            event.registerEntityRenderer(Weed.DANDELION_WEED.get(), DandelionWeedRenderer::new);
            event.registerEntityRenderer(BambooShoot.BAMBOO_STRIKE.get(), context -> new NoopRenderer(context));
            event.registerEntityRenderer(ScaredyShroom.SCAREDY_SPORE.get(), ScaredySporeRenderer::new);
            event.registerEntityRenderer(HypnoShroom.HYPNO_MIST.get(), HypnoMistRenderer::new);
        }

        /**
         * Tries to add the tint layer to the renderer of every registered entity type, vanilla
         * ones included, and then to each player skin renderer, because players are drawn by skin
         * renderers and not by the type lookup.
         */
        @SubscribeEvent
        public static void addRenderLayers(EntityRenderersEvent.AddLayers event) {
            for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
                addHypnoCrazeTintLayerFromType(event, type);
            }
            for (String skin : event.getSkins()) {
                addHypnoCrazeTintLayer(event.getSkin(skin));
            }
        }

        private static void addHypnoCrazeTintLayerFromType(EntityRenderersEvent.AddLayers event, EntityType<?> type) {
            // getRenderer casts to a living renderer, so a type drawn by another kind of renderer
            // (items, arrows, this mod's projectiles) throws and gets no layer.
            try {
                addHypnoCrazeTintLayer(event.getRenderer(type));
            } catch (ClassCastException notLiving) {
            }
        }

        /**
         * A null renderer means that type or skin has no renderer, so it is skipped. The renderer
         * is recorded in the shared set before the layer is added, so the lazy render-time path
         * will not add a second one.
         */
        private static void addHypnoCrazeTintLayer(LivingEntityRenderer<?, ?> renderer) {
            if (renderer == null) {
                return;
            }
            ClientForgeEvents.TINTED_RENDERERS.add(renderer);
            // The raw type drops the wildcard generics, which would otherwise stop a new
            // HypnoCrazeTintLayer from being passed to addLayer.
            LivingEntityRenderer rawRenderer = renderer;
            rawRenderer.m_115326_(new HypnoCrazeTintLayer<>(rawRenderer));
        }
    }
}
