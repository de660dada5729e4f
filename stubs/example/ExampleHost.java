// The host's part of the stand-in: it loads the mod as Forge would and runs a small world. It is
// not part of the mod; the mod's jar leaves it out.
package example;

import calvifen.lightningreed.LightningReed;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterParticleProvidersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod once per JVM (a client with its integrated server, so client subscribers too),
 * then starts a server with one flat overworld (grass on top at y = 0) and one player.
 */
public final class ExampleHost {
    /** Half the side of the flat square of ground around the origin. */
    public static final int GROUND_RADIUS = 48;
    private static boolean loaded;

    private ExampleHost() {
    }

    /** Constructs the mod and fires the loading events in Forge's order; a second call does nothing. */
    public static synchronized void load() {
        if (loaded) {
            return;
        }
        loaded = true;
        // The event bus logs through log4j's API; its plain logger stands in for a logging setup.
        System.setProperty("log4j2.loggerContextFactory", "org.apache.logging.log4j.simple.SimpleLoggerContextFactory");
        BuiltInRegistries.bootstrap();
        IEventBus modBus = FMLJavaModLoadingContext.get().getModEventBus();
        new LightningReed();
        AutomaticEventSubscriber.registerAll(LightningReed.class, Dist.CLIENT);
        for (IForgeRegistry<?> registry : ForgeRegistries.inLoadOrder()) {
            modBus.post(new RegisterEvent(registry));
        }
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new FMLCommonSetupEvent());
        modBus.post(new FMLClientSetupEvent());
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allKeys()) {
            modBus.post(new BuildCreativeModeTabContentsEvent(tab));
        }
        Minecraft minecraft = Minecraft.m_91087_();
        modBus.post(new EntityRenderersEvent.RegisterLayerDefinitions());
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        minecraft.entityRenderDispatcher.bake();
        modBus.post(new EntityRenderersEvent.AddLayers(minecraft.entityRenderDispatcher));
        modBus.post(new RegisterParticleProvidersEvent());
        modBus.post(new RegisterGuiOverlaysEvent());
    }

    /** A running world: the server, its overworld, the joined player and the client's view of both. */
    public static final class World {
        public final MinecraftServer server = new MinecraftServer();
        public final ServerLevel level = server.createLevel();
        public final ServerPlayer player;
        public final ClientLevel clientLevel = new ClientLevel(level);
        public final LocalPlayer localPlayer;

        private World(String playerName) {
            level.fill(new BlockPos(-GROUND_RADIUS, -3, -GROUND_RADIUS), new BlockPos(GROUND_RADIUS, -1, GROUND_RADIUS),
                    Blocks.DIRT.m_49966_());
            level.fill(new BlockPos(-GROUND_RADIUS, 0, -GROUND_RADIUS), new BlockPos(GROUND_RADIUS, 0, GROUND_RADIUS),
                    Blocks.GRASS_BLOCK.m_49966_());
            player = new ServerPlayer(server, level, playerName);
            player.m_6034_(0.5, 1.0, 0.5);
            server.m_6846_().placeNewPlayer(player, level);
            NetworkRegistry.setLocalServerPlayer(player);
            localPlayer = new LocalPlayer(clientLevel, player.m_20148_());
            localPlayer.m_6034_(0.5, 1.0, 0.5);
            Minecraft minecraft = Minecraft.m_91087_();
            minecraft.level = clientLevel;
            minecraft.f_91074_ = localPlayer;
            minecraft.setScreen(null);
        }

        /** Runs server ticks, each followed by a client tick. */
        public void tick(int ticks) {
            for (int i = 0; i < ticks; i++) {
                server.tick();
                clientLevel.tick();
                Minecraft.m_91087_().tick();
            }
        }
    }

    /** Loads the mod and starts a fresh world with one player. */
    public static World start() {
        load();
        return new World("Dev");
    }

    public static void main(String[] args) {
        World world = start();
        int ticks = 20;
        world.tick(ticks);
        print("entity types", ForgeRegistries.ENTITY_TYPES);
        print("items", ForgeRegistries.ITEMS);
        print("blocks", ForgeRegistries.BLOCKS);
        print("block entity types", ForgeRegistries.BLOCK_ENTITY_TYPES);
        print("menu types", ForgeRegistries.MENU_TYPES);
        print("effects", ForgeRegistries.MOB_EFFECTS);
        print("sounds", ForgeRegistries.SOUND_EVENTS);
        print("particle types", ForgeRegistries.PARTICLE_TYPES);
        System.out.println("ticks run: " + ticks + " (game time " + world.level.m_46467_() + ")");
    }

    private static <T> void print(String title, IForgeRegistry<T> registry) {
        StringBuilder line = new StringBuilder();
        int count = 0;
        for (T value : registry.getValues()) {
            ResourceLocation key = registry.getKey(value);
            if (key != null && LightningReed.MOD_ID.equals(key.m_135827_())) {
                line.append(count++ == 0 ? "" : ", ").append(key.m_135815_());
            }
        }
        System.out.println(title + " (" + count + "): " + line);
    }
}
