/*
 * Checks the scaredy shroom, hypno shroom, ice shroom and heal flower, and the effects they leave
 * behind: craze, inversion, shroom poison and cold delay. Each test sets a scene through Scene,
 * advances it tick by tick and checks hit times, damage, effect durations and velocities. Ghoul is
 * the probe: its m_6469_ override logs only hits that land, with the health truly lost and the
 * source, and its m_8107_ override records its velocity and movement inputs before each step runs.
 * world() moves the owning player to (-20.5, -20.5) so it stays out of a scene unless a test
 * places it.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calvifen.lightningreed.entity.HealSunEntity;
import calvifen.lightningreed.entity.HypnoMistEntity;
import calvifen.lightningreed.entity.HypnoShroomEntity;
import calvifen.lightningreed.entity.IceShroomEntity;
import calvifen.lightningreed.entity.ScaredyShroomEntity;
import calvifen.lightningreed.entity.ScaredySporeEntity;
import example.ExampleHost;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.List;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectCategory;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;
import org.joml.Vector3f;
import org.junit.jupiter.api.Test;

class PlantCombatThreeTest {
    /** A beneficial vanilla effect, as the game's regeneration is. */
    static final MobEffect REGENERATION = BuiltInRegistries.f_256974_.register(new ResourceLocation("minecraft", "regeneration"),
            new MobEffect(MobEffectCategory.BENEFICIAL, 0xcd5cab) { });

    /** A plain hostile that notes each hit that lands and its velocity as its own step begins. */
    static class Ghoul extends Scene.Hostile {
        static final EntityType<Ghoul> TYPE = new EntityType<>(Ghoul::new, MobCategory.MONSTER, 0.6F, 1.95F, "ghoul");
        /**
         * Holds only calls that the superclass accepted.
         */
        final List<Hit> hits = new ArrayList<>();
        double maxHealth = 1000.0;
        /**
         * Written at the top of each m_8107_ call; tests compare these with the drift or reversal
         * they expect.
         */
        Vec3 stepStart;
        float stepForward;
        float stepSideways;

        Ghoul(EntityType<? extends Ghoul> type, Level level) {
            super(type, level);
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            // Health is read before and after the superclass call, so the logged amount is what
            // was truly lost rather than what was asked, and a rejected call adds nothing.
            float before = m_21223_();
            boolean landed = super.m_6469_(source, amount);
            if (landed) {
                hits.add(new Hit(m_9236_().m_46467_(), before - m_21223_(), source));
            }
            return landed;
        }

        @Override
        public void m_8107_() {
            // Read before super.m_8107_ runs, so they hold what earlier work this tick left in
            // place, such as a reversed input, before the step itself moves the Ghoul.
            stepStart = m_20184_();
            stepForward = f_20902_;
            stepSideways = f_20900_;
            super.m_8107_();
        }

        /**
         * Matches amounts exactly and keeps repeats, so two hits of 5.0 in one tick appear twice.
         */
        List<Long> times(long start, float amount) {
            return hits.stream().filter(h -> h.amount == amount).map(h -> h.time - start).toList();
        }
    }

    record Hit(long time, float amount, DamageSource source) {
    }

    private static boolean untouched(LivingEntity entity) {
        return entity.m_21223_() == entity.m_21233_();
    }

    /**
     * An absent effect counts as 0, so tests can compare durations without null checks.
     */
    private static int duration(LivingEntity entity, MobEffect effect) {
        MobEffectInstance instance = entity.m_21124_(effect);
        return instance == null ? 0 : instance.getDuration();
    }

    private static ExampleHost.World world() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-20.5, 1.0, -20.5);
        return world;
    }

    @Test
    void scaredyShroomSporesAVisibleHostileAtOnceThenEveryTwentyFiveTicks() {
        ExampleHost.World world = world();
        Ghoul ghoul = Scene.spawn(world, Ghoul.TYPE, 10.5, 0.5);
        ghoul.rooted = true;
        // The calf stands between the shroom and the Ghoul and must not be struck by spores.
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 5.5, 0.5);
        Scene.plant(world, "scaredy_shroom", 0, 0);
        long start = world.level.m_46467_();

        // A spore is out after the first tick; the next 60 ticks give exactly three hits 25 ticks
        // apart, each of 10 or 15.
        world.tick(1);
        assertEquals(1, Scene.all(world.level, ScaredySporeEntity.class).size());
        world.tick(60);

        List<Long> times = ghoul.hits.stream().map(h -> h.time - start).toList();
        assertEquals(3, times.size());
        assertEquals(List.of(25L, 25L), List.of(times.get(1) - times.get(0), times.get(2) - times.get(1)));
        ghoul.hits.forEach(h -> assertTrue(h.amount == 10.0F || h.amount == 15.0F, "damage " + h.amount));
        assertTrue(untouched(calf));
    }

    @Test
    void scaredyShroomHidesFromACloseThreatAndMakesAttackersForgetIt() {
        ExampleHost.World world = world();
        // close is 3 blocks from the shroom; stalker is 13 blocks off and is made to target the
        // shroom.
        Ghoul close = Scene.spawn(world, Ghoul.TYPE, 3.5, 0.5);
        Ghoul stalker = Scene.spawn(world, Ghoul.TYPE, -12.5, 0.5);
        ScaredyShroomEntity shroom = Scene.plant(world, "scaredy_shroom", 0, 0);
        stalker.m_6710_(shroom);

        // After one tick the shroom is hiding with 44 ticks left, has no target, and stalker has
        // lost its target too.
        world.tick(1);
        assertEquals(44, shroom.getHideTicks());
        assertNull(shroom.m_5448_());
        assertNull(stalker.m_5448_());
        // 61 ticks on, with the threat still beside it, the counter reads 20 rather than having
        // run out.
        world.tick(60);
        assertEquals(20, shroom.getHideTicks());

        // With close moved 12 blocks away, the hide counter reaches 0 within 20 ticks, before any
        // spore or hit; the first spore appears two ticks later.
        close.m_6034_(12.5, 1.0, 0.5);
        world.tick(20);
        assertEquals(0, shroom.getHideTicks());
        assertTrue(Scene.all(world.level, ScaredySporeEntity.class).isEmpty());
        assertTrue(close.hits.isEmpty() && stalker.hits.isEmpty());
        world.tick(2);
        assertEquals(1, Scene.all(world.level, ScaredySporeEntity.class).size());
    }

    @Test
    void hypnoShroomHopsCloserAndFiresAMistEveryTwentyFiveTicks() {
        ExampleHost.World world = world();
        // target is 14 blocks away, beside 3 blocks from it, the calf 3 blocks on the other side,
        // and a heal flower sits near beside.
        Ghoul target = Scene.spawn(world, Ghoul.TYPE, 14.5, 0.5);
        Ghoul beside = Scene.spawn(world, Ghoul.TYPE, 14.5, 3.5);
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 14.5, -2.5);
        target.rooted = beside.rooted = true;
        LivingEntity ally = Scene.plant(world, "heal_flower", 12, 3);
        HypnoShroomEntity shroom = Scene.plant(world, "hypno_shroom", 0, 0);
        long start = world.level.m_46467_();

        // addAll returns true only when a new mist shows up, so fired records each launch tick
        // once.
        Set<HypnoMistEntity> mists = new HashSet<>();
        List<Long> fired = new ArrayList<>();
        for (int i = 0; i < 60; i++) {
            world.tick(1);
            if (mists.addAll(Scene.all(world.level, HypnoMistEntity.class))) {
                fired.add(world.level.m_46467_() - start);
            }
            // At i == 20 it is tick 21 after start, by which point the first mist has struck.
            if (i == 20) {
                long burst = target.hits.get(0).time;
                assertEquals(5.0F, target.hits.get(0).amount);
                // beside takes its 5.0 in the same tick as target, from the same burst.
                assertEquals(List.of(burst - start), beside.times(start, 5.0F));
                for (LivingEntity victim : List.of(target, beside)) {
                    for (MobEffect effect : List.of(MobEffects.f_19604_, HypnoShroom.SHROOM_POISON.get(), HypnoShroom.INVERTED.get())) {
                        // Each victim carries f_19604_, SHROOM_POISON and INVERTED for 120 ticks
                        // counted from the burst: a burst at tick 3 read at tick 21 leaves 102.
                        assertEquals(120 - (world.level.m_46467_() - burst), duration(victim, effect));
                    }
                }
                // Neither the non-hostile calf nor the friendly plant is hurt or inverted.
                assertTrue(untouched(calf) && calf.m_21220_().isEmpty());
                assertTrue(untouched(ally) && ally.m_21124_(HypnoShroom.INVERTED.get()) == null);
            }
        }
        // Mists launch at ticks 1, 26 and 51, 25 apart.
        assertEquals(List.of(1L, 26L, 51L), fired);
        // Squared distances are compared against 81: starting 14 blocks away, the shroom has
        // hopped to within 9 of the target.
        assertTrue(shroom.m_20280_(target) < 9.0 * 9.0);
    }

    @Test
    void hypnoLeechChannelsOnACloseHostileWithPulsesThenRests() {
        ExampleHost.World world = world();
        // The Ghoul is 3 blocks off, inside leech reach.
        Ghoul ghoul = Scene.spawn(world, Ghoul.TYPE, 3.5, 0.5);
        ghoul.rooted = true;
        HypnoShroomEntity shroom = Scene.plant(world, "hypno_shroom", 0, 0);
        long start = world.level.m_46467_();
        List<Long> pulses = new ArrayList<>();

        for (int i = 0; i < 200; i++) {
            world.tick(1);
            // A craze duration of exactly 300 marks a pulse applied this tick, and each pulse also
            // sets f_19604_ and SHROOM_POISON to 300.
            if (duration(ghoul, HypnoShroom.HYPNO_CRAZE.get()) == 300) {
                pulses.add(world.level.m_46467_() - start);
                assertEquals(300, duration(ghoul, MobEffects.f_19604_));
                assertEquals(300, duration(ghoul, HypnoShroom.SHROOM_POISON.get()));
            }
            if (i == 100) {
                assertTrue(shroom.isLeeching());
            } else if (i > 161 && i < 197) {
                // Resting after the channel, it hops around the target just inside the leech reach.
                assertFalse(shroom.isLeeching());
                double distance = Math.sqrt(shroom.m_20280_(ghoul));
                assertTrue(distance > 3.0 && distance < 5.0, "distance " + distance);
            }
        }
        // Pulses come at 1 and 5 and then every 12 ticks, so 5 + 12 × 13 = 161 is the fifteenth
        // and last of the channel; after a 38-tick rest the sixteenth comes at 199.
        assertEquals(List.of(1L, 5L, 17L, 29L), pulses.subList(0, 4));
        assertEquals(16, pulses.size());
        assertEquals(161L, pulses.get(14));
        assertEquals(199L, pulses.get(15));
    }

    @Test
    void hypnoShroomAtLowHealthDrainsItsTargetAndInvertsWhoeverHitsIt() {
        ExampleHost.World world = world();
        Ghoul ghoul = Scene.spawn(world, Ghoul.TYPE, 9.5, 0.5);
        ghoul.rooted = true;
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, -3.5, 0.5);
        Scene.Animal other = Scene.spawn(world, Scene.Animal.TYPE, -3.5, 2.5);
        HypnoShroomEntity shroom = Scene.plant(world, "hypno_shroom", 0, 0);
        // Starting at 20 health puts the shroom in its draining mode.
        shroom.m_21153_(20.0F);
        long start = world.level.m_46467_();

        world.tick(30);
        // Three drains of 5.0 land within 30 ticks, the last two 12 apart, and the shroom gains
        // each one: 20 + 3 × 5 = 35.
        List<Long> drains = ghoul.times(start, 5.0F);
        assertEquals(3, drains.size());
        assertEquals(12L, drains.get(2) - drains.get(1));
        assertEquals(35.0F, shroom.m_21223_());
        assertTrue(shroom.isLeeching());

        // The calf's hit inverts the calf for 120 ticks; the second animal's hit right after
        // leaves it uninverted.
        shroom.m_6469_(world.level.damageSources().m_269333_(calf), 2.0F);
        shroom.m_6469_(world.level.damageSources().m_269333_(other), 1.0F);
        assertEquals(120, duration(calf, HypnoShroom.INVERTED.get()));
        assertNull(other.m_21124_(HypnoShroom.INVERTED.get()));
    }

    @Test
    void hypnoShroomWandersWithoutATargetAndLeavesWaterForLand() {
        ExampleHost.World world = world();
        HypnoShroomEntity shroom = Scene.plant(world, "hypno_shroom", 0, 0);
        // A later wander may lead back by the start, so the farthest point reached counts.
        double farthest = 0.0;
        for (int i = 0; i < 60; i++) {
            world.tick(1);
            // Distance is measured from (0.5, 1.0, 0.5).
            farthest = Math.max(farthest, shroom.m_20182_().m_82554_(new Vec3(0.5, 1.0, 0.5)));
        }
        assertTrue(farthest > 1.5, "farthest " + farthest);

        // A water pool from y = -2 to 0 over x 20 to 28 and z -4 to 4, away from the first shroom.
        world.level.fill(new BlockPos(20, -2, -4), new BlockPos(28, 0, 4), Blocks.WATER.m_49966_());
        // Built straight from the entity type, placed at y = -1 inside the pool, and added with
        // m_7967_ rather than through Scene.plant.
        HypnoShroomEntity swimmer = (HypnoShroomEntity) Scene.entityType("hypno_shroom").m_20615_(world.level);
        swimmer.m_6034_(24.5, -1.0, 0.5);
        world.level.m_7967_(swimmer);
        // It rises at least 0.02 a tick (0.04 held up less the water's 0.02 pull), so from y = -1 it is
        // ashore by about tick 100; random floating only makes it sooner.
        for (int i = 0; i < 120 && !(swimmer.m_20096_() && !swimmer.m_20072_()); i++) {
            world.tick(1);
        }
        // Once ashore it must be out of the water, on the ground and at y >= 1, just above the
        // pool's top layer.
        assertFalse(swimmer.m_20072_(), "at " + swimmer.m_20182_());
        assertTrue(swimmer.m_20096_() && swimmer.m_20186_() >= 1.0, "at " + swimmer.m_20182_());
    }

    @Test
    void iceShroomFreezesHostilesWithinEightThenRecharges() {
        ExampleHost.World world = world();
        // From the shroom, ghoul is 5 blocks away, weak 7 with only 25 health, far 9, the calf 5,
        // the two players about 2.8 each and the owner's flower about 3.5.
        Ghoul ghoul = Scene.spawn(world, Ghoul.TYPE, 5.5, 0.5);
        Ghoul weak = Scene.spawn(world, Ghoul.TYPE, 0.5, -6.5);
        weak.m_21153_(25.0F);
        Ghoul far = Scene.spawn(world, Ghoul.TYPE, 0.5, 9.5);
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, -4.5, 0.5);
        world.player.m_6034_(-2.5, 1.0, 2.5);
        ServerPlayer stranger = new ServerPlayer(world.server, world.level, "Stranger");
        stranger.m_6034_(2.5, 1.0, 2.5);
        world.server.m_6846_().placeNewPlayer(stranger, world.level);
        LivingEntity flower = Scene.plant(world, "heal_flower", -3, -3);
        IceShroomEntity shroom = Scene.plant(world, "ice_shroom", 0, 0);
        long start = world.level.m_46467_();

        // The freeze at tick 3 deals 15 through a damage type with msgId
        // "pvz_endless_war.ice_shroom_freeze" whose m_7639_ is the shroom.
        world.tick(3);
        assertEquals(List.of(3L), ghoul.times(start, 15.0F));
        assertEquals("pvz_endless_war.ice_shroom_freeze", ghoul.hits.get(0).source.type().msgId());
        assertEquals(shroom, ghoul.hits.get(0).source.m_7639_());
        // weak, 7 blocks out along -z, is thrown at (0, 1.25, -1.4), away from the shroom.
        assertEquals(new Vec3(0.0, 1.25, -1.4), weak.m_20184_());
        // Each frozen Ghoul gets f_19597_ at amplifier 10 for 80 ticks, f_19613_ at amplifier 1
        // for 120, m_146888_ of 300, and a cold delay of 80 stored under "PvZIceShroomColdDelay".
        for (Ghoul frozen : List.of(ghoul, weak)) {
            assertEquals(10, frozen.m_21124_(MobEffects.f_19597_).m_19564_());
            assertEquals(80, duration(frozen, MobEffects.f_19597_));
            assertEquals(1, frozen.m_21124_(MobEffects.f_19613_).m_19564_());
            assertEquals(120, duration(frozen, MobEffects.f_19613_));
            assertEquals(300, frozen.m_146888_());
            assertEquals(80, frozen.getPersistentData().m_128451_("PvZIceShroomColdDelay"));
        }
        // When the shroom picks its own victims, it spares far at 9 blocks and the non-hostile
        // calf.
        assertTrue(far.hits.isEmpty() && untouched(calf) && calf.m_21220_().isEmpty());
        // Both players, owner or not, and the owner's plant get no damage, no f_19613_ and no
        // m_146888_.
        for (LivingEntity spared : List.of(world.player, stranger, flower)) {
            assertTrue(untouched(spared) && spared.m_21124_(MobEffects.f_19613_) == null && spared.m_146888_() == 0);
        }
        assertEquals(120, shroom.getRechargeTicks());

        // 115 more ticks reach tick 118, and then the calf hits the owner.
        world.tick(115);
        // The owner's attacker becomes the target, and a target is frozen even when it is not hostile.
        world.player.m_6469_(world.level.damageSources().m_269333_(calf), 1.0F);
        world.tick(7);
        // No second freeze comes at tick 125; it comes at 126 = 3 + 120 + 3, hitting the ghoul
        // again and the calf for 15.
        assertEquals(List.of(3L), ghoul.times(start, 15.0F));
        world.tick(1);
        assertEquals(List.of(3L, 126L), ghoul.times(start, 15.0F));
        assertEquals(calf.m_21233_() - 15.0F, calf.m_21223_());
        assertTrue(untouched(stranger) && untouched(flower));
    }

    @Test
    void coldDelayGivesLongSlownessOnItsLastTickOnce() {
        ExampleHost.World world = world();
        Scene.Animal cold = Scene.spawn(world, Scene.Animal.TYPE, 0.5, 0.5);
        Scene.Animal plain = Scene.spawn(world, Scene.Animal.TYPE, 4.5, 0.5);
        // A delay of 3 set by hand, with no freeze behind it.
        cold.getPersistentData().m_128405_("PvZIceShroomColdDelay", 3);

        // The delay counts down one per tick, from 3 to 1 after two ticks, with no slowness yet.
        world.tick(2);
        assertNull(cold.m_21124_(MobEffects.f_19597_));
        assertEquals(1, cold.getPersistentData().m_128451_("PvZIceShroomColdDelay"));
        // On the tick it runs out, slowness at amplifier 2 with 319 ticks left is applied and the
        // key is removed.
        world.tick(1);
        MobEffectInstance slowness = cold.m_21124_(MobEffects.f_19597_);
        assertEquals(2, slowness.m_19564_());
        assertEquals(319, slowness.getDuration());
        assertFalse(cold.getPersistentData().m_128441_("PvZIceShroomColdDelay"));
        // Five ticks later it reads 314: it counts down and is not given again.
        world.tick(5);
        assertEquals(314, duration(cold, MobEffects.f_19597_));
        assertTrue(plain.m_21220_().isEmpty());
    }

    @Test
    void frozenHostileSlowsDownAgainWhenTheColdSetsIn() {
        ExampleHost.World world = world();
        Ghoul ghoul = Scene.spawn(world, Ghoul.TYPE, 5.5, 0.5);
        Scene.plant(world, "ice_shroom", 0, 0);
        // The freeze at tick 3 gives 80 ticks of amplifier-10 slowness; 80 ticks later the cold
        // delay has run out and left amplifier 2.
        world.tick(3);

        world.tick(80);
        MobEffectInstance slowness = ghoul.m_21124_(MobEffects.f_19597_);
        assertNotNull(slowness);
        assertEquals(2, slowness.m_19564_());
    }

    @Test
    void crazedMobStaggersAlongATurningHeadingAndShowsDust() {
        ExampleHost.World world = world();
        Ghoul ghoul = Scene.spawn(world, Ghoul.TYPE, 0.5, 0.5);
        Ghoul foe = Scene.spawn(world, Ghoul.TYPE, 6.5, 0.5);
        world.tick(2);
        // A target and a path to (10.5, 1, 0.5) are set before craze and inversion, so the loop
        // can show both giving way to the staggering heading.
        ghoul.m_6710_(foe);
        ghoul.m_21573_().m_26519_(10.5, 1.0, 0.5, 1.0);
        ghoul.m_7292_(new MobEffectInstance(HypnoShroom.HYPNO_CRAZE.get(), 100));
        ghoul.m_7292_(new MobEffectInstance(HypnoShroom.INVERTED.get(), 100));
        for (int i = 0; i < 30; i++) {
            Vec3 before = ghoul.m_20184_();
            // Particles are cleared each tick so the count covers only this tick.
            ParticleEngine.clear();
            world.tick(1);
            long dust = ParticleEngine.particles().stream().filter(p -> ParticleEngine.optionsOf(p) instanceof DustParticleOptions d
                    && d.getColor().equals(new Vector3f(1.0F, 0.22F, 0.95F))).count();
            // Six dust particles of colour (1, 0.22, 0.95) appear on ticks where f_19797_ is a
            // multiple of 4, and none on the others.
            assertEquals(ghoul.f_19797_ % 4 == 0 ? 6 : 0, dust);
            // Integer division by 28 holds the heading for 28 ticks (f_19797_ from 28 to 55 gives
            // 1), and m_19879_() × 31 sets each entity's offset.
            double angle = (ghoul.f_19797_ / 28 + ghoul.m_19879_() * 31) * 2.399963229728653;
            // Expected velocity at the start of the step: the previous horizontal parts × 0.72
            // plus 0.15 along the heading, with the vertical part unchanged, checked to 1e-9.
            Vec3 expected = new Vec3(before.f_82479_ * 0.72 + Math.cos(angle) * 0.15, before.f_82480_,
                    before.f_82481_ * 0.72 + Math.sin(angle) * 0.15);
            assertTrue(expected.m_82554_(ghoul.stepStart) < 1.0E-9, ghoul.stepStart + " vs " + expected);
            // The path set above reads finished through m_26571_ on every tick.
            assertTrue(ghoul.m_21573_().m_26571_());
        }

        // A player drifts at 0.13, then walks its step on the ground (friction 0.546).
        world.player.m_7292_(new MobEffectInstance(HypnoShroom.HYPNO_CRAZE.get(), 100));
        world.tick(1);
        double turn = (world.player.f_19797_ / 28 + world.player.m_19879_() * 31) * 2.399963229728653;
        // 0.13 × 0.546 ≈ 0.071 along the same kind of heading, checked on the horizontal velocity
        // only.
        Vec3 drift = new Vec3(Math.cos(turn), 0.0, Math.sin(turn)).m_82490_(0.13 * 0.546);
        assertTrue(drift.m_82554_(world.player.m_20184_().m_82542_(1.0, 0.0, 1.0)) < 1.0E-9, "" + world.player.m_20184_());
    }

    @Test
    void invertedMobBacksAwayFromItsTargetOrReversesItsSteps() {
        ExampleHost.World world = world();
        Ghoul chaser = Scene.spawn(world, Ghoul.TYPE, 0.5, 0.5);
        // foe is offset (3, 4) from chaser, 5 blocks away.
        Ghoul foe = Scene.spawn(world, Ghoul.TYPE, 3.5, 4.5);
        Ghoul idle = Scene.spawn(world, Ghoul.TYPE, -6.5, 0.5);
        world.tick(2);
        chaser.m_6710_(foe);
        for (LivingEntity entity : List.of(chaser, idle, world.player)) {
            entity.m_7292_(new MobEffectInstance(HypnoShroom.INVERTED.get(), 100));
        }
        idle.f_20902_ = 1.0F;
        idle.f_20900_ = 0.5F;
        world.player.f_20902_ = 1.0F;

        world.tick(1);
        // Backing away from foe: the unit vector (-0.6, -0.8) × 0.16 gives (-0.096, -0.128),
        // checked at the start of chaser's step.
        assertTrue(new Vec3(-0.096, chaser.stepStart.f_82480_, -0.128).m_82554_(chaser.stepStart) < 1.0E-9, "" + chaser.stepStart);
        // idle has no target, so its inputs of 1 and 0.5 are reversed to -1 and -0.5.
        assertEquals(-1.0F, idle.stepForward);
        assertEquals(-0.5F, idle.stepSideways);
        // The player's forward input stays positive, so inversion leaves player input alone.
        assertTrue(world.player.f_20902_ > 0.0F);
    }

    @Test
    void shroomPoisonHurtsOnceASecondByLevelUntilItEnds() {
        ExampleHost.World world = world();
        Scene.Animal weak = Scene.spawn(world, Scene.Animal.TYPE, 0.5, 0.5);
        Scene.Animal strong = Scene.spawn(world, Scene.Animal.TYPE, 4.5, 0.5);
        // Both last 41 ticks, weak at amplifier 0 and strong at amplifier 2.
        weak.m_7292_(new MobEffectInstance(HypnoShroom.SHROOM_POISON.get(), 41, 0));
        strong.m_7292_(new MobEffectInstance(HypnoShroom.SHROOM_POISON.get(), 41, 2));

        // Nothing on the first tick; on the second, weak loses 1 and strong 3, the amplifier plus
        // one.
        world.tick(1);
        assertTrue(untouched(weak));
        world.tick(1);
        assertEquals(19.0F, weak.m_21223_());
        assertEquals(17.0F, strong.m_21223_());
        // 60 ticks later each has taken just one more pulse, 20 - 1 - 1 = 18 and 20 - 3 - 3 = 14,
        // and the effect has ended.
        world.tick(60);
        assertEquals(18.0F, weak.m_21223_());
        assertEquals(14.0F, strong.m_21223_());
        assertNull(weak.m_21124_(HypnoShroom.SHROOM_POISON.get()));
    }

    @Test
    void healFlowerSendsSunsThatHealAndCureItsOwnerAndItsPlants() {
        ExampleHost.World world = world();
        world.player.m_6034_(3.5, 1.0, 0.5);
        // The owner starts below full health with shroom poison and amplifier-10 slowness, all of
        // which the suns must clear.
        world.player.m_21153_(19.0F);
        world.player.m_7292_(new MobEffectInstance(HypnoShroom.SHROOM_POISON.get(), 400));
        world.player.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 400, 10));
        LivingEntity own = Scene.plant(world, "doom_shroom", -5, 0);
        ServerPlayer stranger = new ServerPlayer(world.server, world.level, "Stranger");
        // The stranger's seed packet used on (0, 0, 4) puts a doom shroom at (0, 1, 4), which is
        // then found by its block position.
        Scene.useOn(stranger, world.level, new ItemStack(Scene.item("doom_shroom_seed_packet")), new BlockPos(0, 0, 4), Direction.UP);
        LivingEntity foreign = Scene.all(world.level, LivingEntity.class).stream().filter(e -> e.m_20183_().equals(new BlockPos(0, 1, 4))).findFirst().orElseThrow();
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 0.5, -3.5);
        for (LivingEntity hurt : List.of(own, foreign, calf)) {
            hurt.m_21153_(1.0F);
        }
        // The owner's shroom gets two beneficial effects and f_19613_, to show which ones the cure
        // keeps.
        own.m_7292_(new MobEffectInstance(HypnoShroom.PLANT_BOOST.get(), 400));
        own.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 400));
        own.m_7292_(new MobEffectInstance(REGENERATION, 400));
        Scene.plant(world, "heal_flower", 0, 0);

        // No suns through tick 79; at tick 80 three appear.
        world.tick(79);
        assertTrue(Scene.all(world.level, HealSunEntity.class).isEmpty());
        world.tick(1);
        assertEquals(3, Scene.all(world.level, HealSunEntity.class).size());
        // By tick 140 the suns are gone: the owner is at 20 with no effects left, the owner's
        // shroom is at 1 + 40 = 41 with f_19613_ removed but PLANT_BOOST and REGENERATION kept,
        // and the stranger's shroom and the calf are still at 1.
        world.tick(60);
        assertTrue(Scene.all(world.level, HealSunEntity.class).isEmpty());
        assertEquals(20.0F, world.player.m_21223_());
        assertTrue(world.player.m_21220_().isEmpty());
        assertEquals(41.0F, own.m_21223_());
        assertNotNull(own.m_21124_(HypnoShroom.PLANT_BOOST.get()));
        assertNull(own.m_21124_(MobEffects.f_19613_));
        assertNotNull(own.m_21124_(REGENERATION));
        assertEquals(1.0F, foreign.m_21223_());
        assertEquals(1.0F, calf.m_21223_());
    }

    @Test
    void unownedHealFlowerSendsNoSunsToHurtPlayersButHealsAnyPlant() {
        ExampleHost.World world = world();
        ServerPlayer stranger = new ServerPlayer(world.server, world.level, "Stranger");
        stranger.m_6034_(3.5, 1.0, 0.5);
        world.server.m_6846_().placeNewPlayer(stranger, world.level);
        stranger.m_21153_(5.0F);
        world.player.m_21153_(5.0F);
        world.player.m_6034_(0.5, 1.0, 3.5);
        // An east-facing dispenser at (-2, 1, 0) places the flower with no player behind it.
        BlockPos dispenser = new BlockPos(-2, 1, 0);
        world.level.setBlock(dispenser, Blocks.DISPENSER.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.EAST));
        DispenserBlock.dispense(world.level, dispenser, new ItemStack(Scene.item("heal_flower_seed_packet")));

        // Two hurt players are close by, yet no sun appears within 81 ticks.
        world.tick(81);
        assertTrue(Scene.all(world.level, HealSunEntity.class).isEmpty());

        // A plant at 1 health is back to full within 120 ticks, while both players stay at 5.
        LivingEntity plant = Scene.plant(world, "doom_shroom", 0, -3);
        plant.m_21153_(1.0F);
        world.tick(120);
        assertTrue(untouched(plant));
        assertEquals(5.0F, stranger.m_21223_());
        assertEquals(5.0F, world.player.m_21223_());
    }
}
