/*
 * Checks what the client draws for the mod's entities, model layers, particles and a local-player
 * effect. Almost every test starts from Scene.world() and then reads the shared render dispatcher
 * held by the Minecraft singleton, so renderers and their models carry over from one draw to the
 * next. The draw helpers render an entity into a fresh BufferSource, and vertices() flattens what
 * was drawn so whole draws can be counted or compared. setData and part reach private fields by
 * reflection: setData pushes synched data the way the entity itself would, and part reads a model
 * part after a draw has posed it. The particle test clears the static ParticleEngine first, so the
 * one particle it spawns is the only one it sees.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calvifen.lightningreed.client.HypnoCrazeTintLayer;
import calvifen.lightningreed.client.LightningReedRenderer;
import calvifen.lightningreed.entity.HypnoShroomEntity;
import calvifen.lightningreed.entity.LightningReedEntity;
import calvifen.lightningreed.entity.WeedEntity;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.PoseStack;
import example.ExampleHost;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.client.Minecraft;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.client.particle.TextureSheetParticle;
import net.minecraft.client.player.Input;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.particles.SimpleParticleType;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.DyeColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class ClientDrawingTest {
    /**
     * One fixed packed light value, passed to every draw and model render here so that draws
     * compared within a test all use the same light.
     */
    static final int LIGHT = 15728880;
    /**
     * The render type the hypno craze tint is looked up by. A null buffer for it after a draw
     * means no tint was drawn.
     */
    static final RenderType TINT = RenderType.m_234338_(new ResourceLocation("minecraft", "textures/block/white_concrete.png"));

    /**
     * The dispatcher is shared, so a renderer and its model are one object for every entity of
     * that type, across draws and across tests.
     */
    static EntityRenderDispatcher dispatcher() {
        return Minecraft.m_91087_().entityRenderDispatcher;
    }

    /**
     * Zero yaw and zero partial tick, plus a new PoseStack each time, so one draw never inherits a
     * transform from another. The caller gets the buffers back and can pick out a single render
     * type's buffer.
     */
    static MultiBufferSource.BufferSource draw(EntityRenderer<?> renderer, Entity entity) {
        MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
        // The renderer's wildcard type cannot take an Entity argument, so it is cast to the raw
        // type before the call.
        @SuppressWarnings({"unchecked", "rawtypes"})
        EntityRenderer<Entity> raw = (EntityRenderer) renderer;
        raw.m_7392_(entity, 0.0F, 0.0F, new PoseStack(), buffers, LIGHT);
        return buffers;
    }

    /**
     * Looks up the renderer that the dispatcher registered for the entity's type.
     */
    static MultiBufferSource.BufferSource draw(Entity entity) {
        return draw(dispatcher().rendererFor(entity.getType()), entity);
    }

    /**
     * Merges every render type's vertices into one list, so a draw can be counted or compared as a
     * whole.
     */
    static List<BufferBuilder.Vertex> vertices(MultiBufferSource.BufferSource buffers) {
        return buffers.buffers().values().stream().flatMap(b -> b.vertices().stream()).toList();
    }

    /**
     * Adds up the cubes of the part and of all its descendants. The result is set against the
     * vertex count, at 24 vertices per cube.
     */
    static int cubes(ModelPart part) {
        return part.cubes().size() + part.children().values().stream().mapToInt(ClientDrawingTest::cubes).sum();
    }

    /** Sets a synched value the way the entity's own code does, by its private accessor's name. */
    @SuppressWarnings("unchecked")
    static void setData(Entity entity, String accessor, Object value) throws Exception {
        Field field = entity.getClass().getDeclaredField(accessor);
        field.setAccessible(true);
        // The synched data store lives on Entity itself, so it is looked up on that class and not
        // on the entity's own class.
        Field data = Entity.class.getDeclaredField("f_19804_");
        data.setAccessible(true);
        ((SynchedEntityData) data.get(entity)).m_135381_((EntityDataAccessor<Object>) field.get(null), value);
    }

    /**
     * Like setData, this reads only fields declared on the model's own class. The part holds
     * whatever pose the last draw through this model left behind.
     */
    static ModelPart part(Object model, String name) throws Exception {
        Field field = model.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (ModelPart) field.get(model);
    }

    @Test
    void everyRegisteredLayerBakesIntoTheTreeItsModelLooksUp() throws Exception {
        Scene.world();
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(dispatcher());
        Map<ModelLayerLocation, Class<?>> models = new HashMap<>();
        for (EntityRenderer<?> renderer : dispatcher().renderers().values()) {
            if (renderer instanceof LivingEntityRenderer<?, ?> living) {
                Class<?> model = living.getModel().getClass();
                models.put((ModelLayerLocation) model.getField("LAYER_LOCATION").get(null), model);
            }
        }
        assertEquals(15, EntityRendererProvider.Context.layers().size());
        assertEquals(EntityRendererProvider.Context.layers(), models.keySet());
        for (Map.Entry<ModelLayerLocation, Class<?>> entry : models.entrySet()) {
            ModelPart root = context.m_174023_(entry.getKey());
            // Each model class needs a constructor that takes the baked root ModelPart.
            EntityModel<?> model = (EntityModel<?>) entry.getValue().getConstructor(ModelPart.class).newInstance(root);
            BufferBuilder buffer = new BufferBuilder();
            model.m_7695_(new PoseStack(), buffer, LIGHT, 0, 1.0F, 1.0F, 1.0F, 1.0F);
            assertTrue(cubes(root) > 0, entry.getKey().toString());
            // Each cube gives 6 faces of 4 vertices, so 24 per cube. A root holding 3 cubes in
            // total must give 72 vertices.
            assertEquals(cubes(root) * 24, buffer.vertices().size(), entry.getKey().toString());
        }
    }

    @Test
    void everyEntityTypeHasARendererThatDrawsItAndNoopOnesDrawNothing() {
        ExampleHost.World world = Scene.world();
        Set<EntityType<?>> modTypes = ForgeRegistries.ENTITY_TYPES.getValues().stream()
                .filter(t -> LightningReed.MOD_ID.equals(ForgeRegistries.ENTITY_TYPES.getKey(t).m_135827_()))
                .collect(Collectors.toSet());
        assertEquals(25, modTypes.size());
        assertEquals(modTypes, dispatcher().renderers().keySet());
        int noop = 0;
        for (EntityType<?> type : modTypes) {
            Entity entity = type.m_20615_(world.clientLevel);
            boolean drawsNothing = dispatcher().rendererFor(type) instanceof NoopRenderer;
            noop += drawsNothing ? 1 : 0;
            MultiBufferSource.BufferSource buffers = new MultiBufferSource.BufferSource();
            assertTrue(dispatcher().render(entity, 0, 0, 0, 0.0F, 0.0F, new PoseStack(), buffers, LIGHT));
            // A NoopRenderer must draw zero vertices, and any other renderer at least one. Exactly
            // 3 of the 25 types are noop.
            assertEquals(drawsNothing, buffers.vertexCount() == 0, type.toString());
        }
        assertEquals(3, noop);
    }

    /**
     * Each entry is a plant id followed by pairs of accessor name and value. bonk_choy and weed
     * set two values each.
     */
    static Stream<Arguments> states() {
        return Stream.of(
                Arguments.of("bamboo_shoot", new Object[] {"ATTACK_TICKS", 5}),
                Arguments.of("doom_shroom", new Object[] {"ATTACK_TICKS", 20}),
                Arguments.of("doom_shroom", new Object[] {"RECHARGE_TICKS", 390}),
                Arguments.of("scaredy_shroom", new Object[] {"ATTACK_TICKS", 5}),
                Arguments.of("scaredy_shroom", new Object[] {"HIDE_TICKS", 10}),
                Arguments.of("hypno_shroom", new Object[] {"LEECHING", true}),
                Arguments.of("ice_shroom", new Object[] {"ATTACK_TICKS", 5}),
                Arguments.of("gatling_pea", new Object[] {"FIRING_TICKS", 5}),
                Arguments.of("pea_cannon", new Object[] {"ATTACK_TICKS", 5}),
                Arguments.of("fume_shroom", new Object[] {"FIRING_TICKS", 5}),
                Arguments.of("goop_shroom", new Object[] {"FIRING_TICKS", 5}),
                Arguments.of("toxic_gloom_shroom", new Object[] {"ATTACK_TICKS", 5}),
                Arguments.of("bonk_choy", new Object[] {"PUNCH_TYPE", 1, "RIGHT_PUNCH_ANIM_TICKS", 4}),
                Arguments.of("power_lily", new Object[] {"BOOST_TICKS", 64}),
                Arguments.of("weed", new Object[] {"ATTACK_TICKS", 5, "ATTACK_KIND", 2}),
                Arguments.of("dandelion_weed", new Object[] {"SUMMON_TICKS", 10}));
    }

    /** Two plants side by side on the client, one put into a state through its synched data, tick alike. */
    @ParameterizedTest
    @MethodSource("states")
    void aStateFromSynchedDataPosesTheModelUnlikeIdle(String plant, Object[] data) throws Exception {
        ExampleHost.World world = Scene.world();
        Entity idle = Scene.entityType(plant).m_20615_(world.clientLevel);
        Entity busy = Scene.entityType(plant).m_20615_(world.clientLevel);
        // Steps by two because data alternates between an accessor name and the value to set.
        for (int i = 0; i < data.length; i += 2) {
            setData(busy, (String) data[i], data[i + 1]);
        }
        // Both entities are ticked the same number of times, so any difference in the drawing
        // comes from the synched state and not from age.
        for (int i = 0; i < 2; i++) {
            idle.m_8119_();
            busy.m_8119_();
        }
        List<BufferBuilder.Vertex> idleVertices = vertices(draw(idle));
        List<BufferBuilder.Vertex> busyVertices = vertices(draw(busy));
        // The busy pose must move parts without adding or dropping cubes: the vertex count is the
        // same, but the vertices differ.
        assertEquals(idleVertices.size(), busyVertices.size());
        assertFalse(idleVertices.equals(busyVertices));
    }

    /**
     * Returns the model the renderer shares across every entity of the type, so its parts show the
     * last entity drawn with it.
     */
    static Object model(Entity entity) {
        return ((LivingEntityRenderer<?, ?>) dispatcher().rendererFor(entity.getType())).getModel();
    }

    @Test
    void idlePosesKeepTheirRestValuesAndACannonsRecoilStaysItsOwn() throws Exception {
        ExampleHost.World world = Scene.world();
        Entity choy = Scene.entityType("bonk_choy").m_20615_(world.clientLevel);
        draw(choy);
        // An idle bonk choy's two arms hold values of equal size and opposite sign in the same
        // field.
        assertEquals(-part(model(choy), "rightarm").f_104205_, part(model(choy), "leftarm").f_104205_, 1.0E-6F);
        Entity weed = Scene.entityType("dandelion_weed").m_20615_(world.clientLevel);
        draw(weed);
        ModelPart body = part(model(weed), "mainBody");
        assertTrue(body.f_233554_ <= body.f_233553_, "height scale " + body.f_233554_);

        // Both cannons are drawn through one shared model, so reading "head" always shows
        // whichever cannon was drawn last.
        Entity idle = Scene.entityType("pea_cannon").m_20615_(world.clientLevel);
        Entity firing = Scene.entityType("pea_cannon").m_20615_(world.clientLevel);
        setData(firing, "ATTACK_TICKS", 5);
        draw(idle);
        float rest = part(model(idle), "head").f_104203_;
        for (int i = 0; i < 3; i++) {
            draw(firing);
        }
        // The model still holds the firing pose here, because firing was the last one drawn. The
        // idle rest value read earlier is higher.
        assertTrue(part(model(idle), "head").f_104203_ < rest);
        draw(idle);
        // Drawing the idle cannon again must bring back the exact rest value, so the recoil from
        // the other cannon cannot linger in the shared model.
        assertEquals(rest, part(model(idle), "head").f_104203_);
    }

    @Test
    void aLightningReedMidZapLeansAndReturnsToRestOnceTheAttackEnds() throws Exception {
        ExampleHost.World world = Scene.world();
        LightningReedEntity reed = Scene.plant(world, "lightning_reed", 0, 0);
        Scene.Hostile target = new Scene.Hostile(Scene.Hostile.TYPE, world.level);
        // A hostile 10 blocks along x gives the reed something to attack.
        target.m_6034_(10.5, 1.0, 0.5);
        world.level.m_7967_(target);
        Object model = model(reed);
        // Ticks at most 200 times, stopping at the first tick where the attack type is 1 and the
        // attack animation has begun.
        for (int i = 0; i < 200 && !(reed.getAttackType() == 1 && reed.getAttackAnimation(0.0F) > 0.0F); i++) {
            world.tick(1);
        }
        assertEquals(1, reed.getAttackType());
        draw(reed);
        assertTrue(part(model, "rootPivot").f_104203_ < 0.0F);
        // Mid-zap, the root pivot leans below zero and leaf1 goes past its rest value of -2.4435.
        assertTrue(part(model, "leaf1").f_104205_ < -2.4435F);
        // Waits up to 40 ticks for the attack ticks to run out, then expects both parts to be back
        // at their exact rest values.
        for (int i = 0; i < 40 && reed.getAttackTicks() > 0; i++) {
            world.tick(1);
        }
        assertEquals(0, reed.getAttackType());
        draw(reed);
        assertEquals(0.0F, part(model, "rootPivot").f_104203_);
        assertEquals(-2.4435F, part(model, "leaf1").f_104205_);
    }

    @Test
    void aMovingHypnoMistDrawsFourTrailRingsBehindItAndAStillOneNone() {
        ExampleHost.World world = Scene.world();
        Entity mist = Scene.entityType("hypno_mist").m_20615_(world.clientLevel);
        // A still mist draws 3 rings of 96 vertices plus 4 more.
        assertEquals(3 * 96 + 4, vertices(draw(mist)).size());
        mist.m_20334_(0.3, 0.0, 0.0);
        List<BufferBuilder.Vertex> drawn = vertices(draw(mist));
        // Moving at 0.3 along x adds 4 trail rings of 96 vertices each, 7 * 96 + 4 in all.
        assertEquals(7 * 96 + 4, drawn.size());
        for (int ring = 1; ring <= 4; ring++) {
            // Trail ring n follows the 288 vertices of the first three rings. Ring 1 takes indices
            // 288 to 383, and its vertices must average x = -0.24; ring 4 must average -0.96,
            // behind the direction of motion.
            List<BufferBuilder.Vertex> quads = drawn.subList(288 + (ring - 1) * 96, 288 + ring * 96);
            assertEquals(-0.24 * ring, quads.stream().mapToDouble(BufferBuilder.Vertex::x).average().orElseThrow(), 1.0E-4);
        }
    }

    /**
     * Counts the HypnoCrazeTintLayer instances on a renderer. The tests expect exactly one.
     */
    static int tintLayers(LivingEntityRenderer<?, ?> renderer) {
        return (int) renderer.layers().stream().filter(l -> l instanceof HypnoCrazeTintLayer).count();
    }

    @Test
    void aCrazedEntityIsDrawnAgainInTheTintByTheOneLayerItsRendererGot() {
        ExampleHost.World world = Scene.world();
        LightningReedEntity reed = Scene.plant(world, "lightning_reed", 0, 0);
        for (EntityRenderer<?> renderer : dispatcher().renderers().values()) {
            if (renderer instanceof LivingEntityRenderer<?, ?> living) {
                // Every living renderer, and each player skin renderer below, must carry exactly
                // one tint layer.
                assertEquals(1, tintLayers(living), renderer.getClass().getSimpleName());
            }
        }
        dispatcher().playerSkins().forEach(skin -> assertEquals(1, tintLayers(dispatcher().playerRenderer(skin)), skin));

        assertNull(draw(reed).buffer(TINT));
        // Without the effect there is no tint buffer. With hypno craze applied, the same reed is
        // drawn a second time into TINT.
        reed.m_7292_(new MobEffectInstance(HypnoShroom.HYPNO_CRAZE.get(), 100, 0));
        MultiBufferSource.BufferSource buffers = draw(reed);
        List<BufferBuilder.Vertex> body = buffers.buffer(RenderType.entityCutoutNoCull(LightningReed.id("textures/entity/lightning_reed.png"))).vertices();
        List<BufferBuilder.Vertex> tint = buffers.buffer(TINT).vertices();
        // The tint copy matches the body vertex for vertex: same count and same x. Every copy has
        // the fixed colour, alpha and light asserted below.
        assertEquals(body.size(), tint.size());
        for (int i = 0; i < tint.size(); i++) {
            BufferBuilder.Vertex v = tint.get(i);
            assertEquals(body.get(i).x(), v.x());
            assertEquals(List.of(255, 61, 242, 198, 15728640), List.of(v.red(), v.green(), v.blue(), v.alpha(), v.light()));
        }
        // Drawing does not add a further layer; the count stays at one.
        assertEquals(1, tintLayers((LivingEntityRenderer<?, ?>) dispatcher().rendererFor(reed.getType())));

        reed.invisible = true;
        // An invisible crazed reed draws nothing at all, the tint included.
        assertEquals(0, draw(reed).vertexCount());
    }

    @Test
    void aRendererTheLayerEventMissedGetsTheTintOnItsFirstCrazedDrawOnly() {
        ExampleHost.World world = Scene.world();
        LightningReedEntity reed = Scene.plant(world, "lightning_reed", 0, 0);
        // A renderer built directly, not through the dispatcher, starts without a tint layer.
        LightningReedRenderer renderer = new LightningReedRenderer(new EntityRendererProvider.Context(dispatcher()));
        draw(renderer, reed);
        assertEquals(0, tintLayers(renderer));

        reed.m_7292_(new MobEffectInstance(HypnoShroom.HYPNO_CRAZE.get(), 100, 0));
        // Even without the layer, the first crazed draw still puts 216 vertices into the tint
        // buffer.
        assertEquals(216, draw(renderer, reed).buffer(TINT).vertices().size());
        draw(renderer, reed);
        // After two crazed draws the renderer holds a single tint layer, not one per draw.
        assertEquals(1, tintLayers(renderer));
    }

    /**
     * Writes one pattern layer, a pattern code and a dye ordinal, into the stack's BlockEntityTag
     * under "Patterns".
     */
    static ItemStack banner(ItemStack stack, String pattern, int color) {
        CompoundTag layer = new CompoundTag();
        layer.m_128359_("Pattern", pattern);
        layer.m_128405_("Color", color);
        ListTag patterns = new ListTag();
        patterns.add(layer);
        CompoundTag entityTag = new CompoundTag();
        entityTag.m_128365_("Patterns", patterns);
        stack.m_41784_().m_128365_("BlockEntityTag", entityTag);
        return stack;
    }

    static List<Integer> color(BufferBuilder buffer) {
        BufferBuilder.Vertex v = buffer.vertices().get(0);
        return List.of(v.red(), v.green(), v.blue());
    }

    /**
     * Scales the dye's diffuse colours to 0-255 and truncates them: a channel of 0.5 becomes 127.
     */
    static List<Integer> color(DyeColor dye) {
        float[] c = dye.diffuseColors();
        return List.of((int) (c[0] * 255.0F), (int) (c[1] * 255.0F), (int) (c[2] * 255.0F));
    }

    @Test
    void aWeedHoldingABannerDrawsItsBaseColourAndPatternsOnItsBannerFace() {
        ExampleHost.World world = Scene.world();
        WeedEntity weed = Scene.plant(world, "weed", 0, 0);
        RenderType cloth = RenderType.entityCutoutNoCull(new ResourceLocation("minecraft", "entity/banner_base"));
        // A weed with no banner draws into a single buffer.
        assertEquals(1, draw(weed).buffers().size());

        // A blue banner carrying a red "bs" pattern layer.
        world.player.setItemInHand(InteractionHand.MAIN_HAND, banner(new ItemStack(Items.BLUE_BANNER), "bs", DyeColor.RED.ordinal()));
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        MultiBufferSource.BufferSource buffers = draw(weed);
        BufferBuilder body = buffers.buffer(RenderType.entityCutoutNoCull(LightningReed.id("textures/entity/prebanner_weed.png")));
        BufferBuilder base = buffers.buffer(RenderType.m_110473_(new ResourceLocation("minecraft", "entity/banner/base")));
        BufferBuilder stripe = buffers.buffer(RenderType.m_110473_(new ResourceLocation("minecraft", "entity/banner/stripe_bottom")));
        // Four buffers: the body, the banner cloth, the base layer and the pattern layer. The
        // cloth is one cube of 24 vertices.
        assertEquals(4, buffers.buffers().size());
        assertEquals(24, buffers.buffer(cloth).vertices().size());
        assertEquals(color(DyeColor.BLUE), color(base));
        assertEquals(color(DyeColor.RED), color(stripe));
        // Every stripe vertex must lie within the body's x and y extent, so the banner face is
        // drawn over the weed and not beside it.
        for (BufferBuilder.Vertex v : stripe.vertices()) {
            assertTrue(body.vertices().stream().anyMatch(b -> b.x() <= v.x()) && body.vertices().stream().anyMatch(b -> b.x() >= v.x()));
            assertTrue(body.vertices().stream().anyMatch(b -> b.y() <= v.y()) && body.vertices().stream().anyMatch(b -> b.y() >= v.y()));
        }
    }

    @Test
    void aWeedIsDrawnWithTheTextureOfTheGearItWasGiven() {
        ExampleHost.World world = Scene.world();
        WeedEntity weed = Scene.plant(world, "weed", 0, 0);
        List<String> textures = new ArrayList<>();
        // Takes the texture of the first buffer key, which the test expects to be the body
        // texture.
        textures.add(draw(weed).buffers().keySet().iterator().next().texture().m_135815_());
        // Gives each item to the weed in turn. The textures must follow in the order listed below,
        // starting from the default.
        for (ItemStack gear : List.of(new ItemStack(Items.RED_BANNER), new ItemStack(Items.f_42618_), new ItemStack(Items.f_42740_))) {
            world.player.setItemInHand(InteractionHand.MAIN_HAND, gear);
            world.player.interactOn(weed, InteractionHand.MAIN_HAND);
            textures.add(draw(weed).buffers().keySet().iterator().next().texture().m_135815_());
        }
        assertEquals(List.of("textures/entity/default_weed.png", "textures/entity/prebanner_weed.png",
                "textures/entity/potted_banner_weed.png", "textures/entity/shield_weed.png"), textures);
    }

    /** Per kind: share of the sent velocity it starts with, drag, gravity, size, growth, lifetime range. */
    static Stream<Arguments> particles() {
        return Stream.of(
                Arguments.of(BambooStrikeBallParticleType.BAMBOO_STRIKE_BALL, 1.0, 1.0F, 0.0F, 0.15F, 1.0F, 8, 12),
                Arguments.of(BambooStrikeBallParticleType.SCAREDY_SPORE, 1.0, 1.0F, 0.0F, 0.1F, 1.0F, 10, 14),
                Arguments.of(BambooStrikeBallParticleType.FUME_BUBBLE, 0.1, 0.6F, 0.0F, 0.2F, 1.0F, 10, 15),
                Arguments.of(BambooStrikeBallParticleType.FUME_BUBBLE_SHORT, 0.1, 0.6F, 0.0F, 0.1F, 1.0F, 10, 15),
                Arguments.of(BambooStrikeBallParticleType.FUME_BUBBLE_MEDIUM, 0.1, 0.6F, 0.0F, 0.15F, 1.0F, 10, 15),
                Arguments.of(BambooStrikeBallParticleType.GOOP_PARTICLE, 1.0, 0.92F, 0.3F, 0.12F, 1.0F, 14, 20),
                Arguments.of(BambooStrikeBallParticleType.TOXIC_MIST, 1.0, 0.85F, 0.0F, 0.25F, 1.03F, 30, 45),
                Arguments.of(BambooStrikeBallParticleType.DANDELION_SEED, 1.0, 0.9F, 0.03F, 0.1F, 1.0F, 40, 60),
                Arguments.of(BambooStrikeBallParticleType.MAILBOX_NOTICE, 0.0, 1.0F, 0.0F, 0.3F, 1.0F, 34, 34));
    }

    @ParameterizedTest
    @MethodSource("particles")
    void eachParticleKindMovesGrowsFadesAndAgesOutAsItsProviderSays(RegistryObject<SimpleParticleType> kind, double start,
            float drag, float gravity, float size, float growth, int minLife, int maxLife) {
        ExampleHost.World world = Scene.world();
        SimpleParticleType type = kind.get();
        // Clears the shared engine so the single particle spawned below is the only one of its
        // type.
        ParticleEngine.clear();
        world.clientLevel.m_7106_(type, 0.0, 5.0, 0.0, 0.2, 0.0, 0.0);
        List<Particle> made = ParticleEngine.particles(type);
        assertEquals(1, made.size());
        TextureSheetParticle particle = (TextureSheetParticle) made.get(0);
        // The sprite is named after the particle type's registry id.
        assertEquals(kind.getId(), particle.sprite().name());
        int life = particle.getLifetime();
        assertTrue(life >= minLife && life <= maxLife, "lifetime " + life);

        ParticleEngine.tickAll();
        // On the first tick the position moves by the starting velocity, 0.2 times the provider's
        // share, before drag scales xd. Goop, for example, ends at x 0.2 with xd 0.184.
        assertEquals(0.2 * start, particle.x(), 1.0E-6);
        assertEquals(0.2 * start * drag, particle.xd(), 1.0E-6);
        // Gravity takes 0.04 * gravity off y on the first tick. Goop at 0.3 falls from 5.0 to
        // 4.988.
        assertEquals(5.0 - 0.04 * gravity, particle.y(), 1.0E-6);
        // Size is multiplied by growth once per tick, so toxic mist goes from 0.25 to 0.2575.
        assertEquals(size * growth, particle.quadSize(), 1.0E-6);
        while (particle.age() < life * 3 / 4) {
            ParticleEngine.tickAll();
        }
        // The fade starts only after three quarters of the life. With a life of 12 the fade starts
        // at age 9, and alpha is still 1 there.
        assertEquals(1.0F, particle.alpha());
        while (particle.age() < life) {
            ParticleEngine.tickAll();
        }
        assertTrue(particle.isAlive());
        // At age equal to the lifetime, alpha reaches 1 - (12 - 9) / (12 - 9) = 0 while the
        // particle is still alive. It is gone after the next tick.
        assertEquals(0.0F, particle.alpha(), 1.0E-6F);
        ParticleEngine.tickAll();
        assertTrue(ParticleEngine.particles(type).isEmpty());
    }

    @Test
    void hittingALeechingHypnoShroomInvertsTheLocalPlayersInputUntilTheEffectWearsOff() {
        ExampleHost.World world = Scene.world();
        Scene.spawn(world, Scene.Hostile.TYPE, 9.5, 0.5);
        HypnoShroomEntity shroom = Scene.plant(world, "hypno_shroom", 0, 0);
        // Health is set to 20, and the hostile 9.5 blocks away gives the shroom 30 ticks to start
        // leeching before the player hits it.
        shroom.m_21153_(20.0F);
        world.tick(30);
        assertTrue(shroom.isLeeching());
        world.player.attack(shroom);

        Input input = world.localPlayer.input;
        for (int tick = 0; tick < 125; tick++) {
            // The same keys are pressed every tick. While inverted, each movement key reads as its
            // opposite and both impulses read -1.
            input.setKeys(true, false, true, false);
            world.tick(1);
            // The effect lasts through tick 118. From tick 119 on, input is read as pressed.
            boolean inverted = tick < 119;
            assertEquals(inverted, world.localPlayer.m_21023_(HypnoShroom.INVERTED.get()), "tick " + tick);
            assertEquals(inverted ? List.of(false, true, false, true, -1.0F, -1.0F) : List.of(true, false, true, false, 1.0F, 1.0F),
                    List.of(input.f_108568_, input.f_108569_, input.f_108570_, input.f_108571_, input.f_108567_, input.f_108566_));
        }
        // Once the effect has worn off, both fields are positive again.
        assertTrue(world.localPlayer.f_20902_ > 0.0F && world.localPlayer.f_20900_ > 0.0F);
    }
}
