/*
 * Tests for five ranged plants: gatling pea, pea cannon, fume shroom, goop shroom and toxic gloom
 * shroom. Each test builds its own world through Scene, places hostiles, animals and blocks,
 * plants at the origin, then ticks the server. It checks the ticks on which shots appear, the hits
 * each Ghoul records, effects left on entities, and whether the plant and shot timers survive a
 * save and load. Timings are measured from a start value read just before the first tick. The
 * helpers spawned, hitTimes, reloaded and reload are shared across tests.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calvifen.lightningreed.entity.FumeSporeEntity;
import calvifen.lightningreed.entity.GatlingPeaProjectileEntity;
import calvifen.lightningreed.entity.GoopProjectileEntity;
import calvifen.lightningreed.entity.PeaCannonProjectileEntity;
import calvifen.lightningreed.entity.ToxicGloomShroomEntity;
import example.ExampleHost;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.Arguments;
import org.junit.jupiter.params.provider.MethodSource;

class PlantCombatTwoTest {
    /** A plain hostile with plenty of health that notes each hit aimed at it. */
    static class Ghoul extends Scene.Hostile {
        static final EntityType<Ghoul> TYPE = new EntityType<>(Ghoul::new, MobCategory.MONSTER, 0.6F, 1.95F, "ghoul");
        /**
         * The three lists are filled in step, so index i in each describes the same hit; hitTimes
         * depends on this alignment.
         */
        final List<Long> times = new ArrayList<>();
        final List<Float> amounts = new ArrayList<>();
        final List<DamageSource> sources = new ArrayList<>();

        Ghoul(EntityType<? extends Ghoul> type, Level level) {
            super(type, level);
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            // Recording happens before super is called, so every call is noted, including any that
            // super then refuses.
            times.add(m_9236_().m_46467_());
            amounts.add(amount);
            sources.add(source);
            return super.m_6469_(source, amount);
        }
    }

    /**
     * Compares the values m_21223_ and m_21233_; the tests use it on entities that the plants must
     * leave alone.
     */
    private static boolean untouched(LivingEntity entity) {
        return entity.m_21223_() == entity.m_21233_();
    }

    /** Ticks the server; answers each new entity of the class with the tick (from start) it was first seen on. */
    private static <T extends Entity> Map<T, Long> spawned(ExampleHost.World world, int ticks, Class<T> type, long start) {
        // Insertion order is kept, so values() lists first-seen ticks in spawn order, and
        // putIfAbsent keeps the earliest tick. A shot that spawns and leaves the level within the
        // same tick is never seen.
        Map<T, Long> seen = new LinkedHashMap<>();
        for (int i = 0; i < ticks; i++) {
            // Ticking one step at a time gives each entity an exact first tick. The first tick
            // after start is counted as 1.
            world.tick(1);
            for (T entity : Scene.all(world.level, type)) {
                seen.putIfAbsent(entity, world.level.m_46467_() - start);
            }
        }
        return seen;
    }

    /** The game times, from start, of the hits of the given damage type. */
    private static List<Long> hitTimes(Ghoul ghoul, long start, String msgId) {
        // Walks indexes rather than entries so the time at index i is paired with the source at
        // the same index.
        return IntStream.range(0, ghoul.times.size()).filter(i -> ghoul.sources.get(i).type().msgId().equals(msgId))
                .mapToObj(i -> ghoul.times.get(i) - start).toList();
    }

    @Test
    void gatlingPeaFiresBurstsOfEightPeasThatHitTheFirstValidEntity() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 10.5, 1.0, 0.5);
        Ghoul target = Scene.spawn(world, Ghoul.TYPE, 20.5, 1.0, 0.5);
        Ghoul behind = Scene.spawn(world, Ghoul.TYPE, 22.5, 1.0, 0.5);
        Scene.plant(world, "gatling_pea", 0, 0);
        long start = world.level.m_46467_();

        // Thirty ticks cover the first burst and part of the next, so at least ten shots exist for
        // the subList check below.
        Map<GatlingPeaProjectileEntity, Long> peas = spawned(world, 30, GatlingPeaProjectileEntity.class, start);
        // Shot k of a burst is due at 1.7 k ticks; the next burst follows at once, 14 ticks on.
        assertEquals(List.of(1L, 3L, 5L, 7L, 8L, 10L, 12L, 13L, 15L, 17L), List.copyOf(peas.values()).subList(0, 10));
        assertEquals(3.35, peas.keySet().iterator().next().m_20184_().m_82553_(), 1.0E-9);
        // Each pea that reports m_213877_ must match exactly one hit on the target. Combined with
        // the next checks, this shows no pea ended on the calf or the ghoul behind.
        long landed = peas.keySet().stream().filter(Entity::m_213877_).count();
        assertTrue(landed >= 8);
        assertEquals(landed, target.amounts.size());
        assertTrue(target.amounts.stream().allMatch(a -> a == 10.0F));
        // The calf at 10.5 lies on the firing line in front of the target yet is passed over. The
        // ghoul two blocks behind is shielded by the target, the first valid entity.
        assertTrue(untouched(calf) && behind.times.isEmpty());
    }

    @Test
    void peaCannonShootsEverySixteenTicksAndSplashesHostilesNearTheTarget() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(12.5, 1.0, 2.5);
        Ghoul target = Scene.spawn(world, Ghoul.TYPE, 10.5, 1.0, 0.5);
        Ghoul near = Scene.spawn(world, Ghoul.TYPE, 10.5, 1.0, 3.5);
        Ghoul far = Scene.spawn(world, Ghoul.TYPE, 10.5, 1.0, -5.5);
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 12.5, 1.0, -1.5);
        Scene.plant(world, "pea_cannon", 0, 0);
        long start = world.level.m_46467_();

        // Shots are 16 ticks apart: 1, 17, 33. A fourth would be due on tick 49, after the 44-tick
        // window.
        assertEquals(List.of(1L, 17L, 33L), List.copyOf(spawned(world, 44, PeaCannonProjectileEntity.class, start).values()));
        assertEquals(List.of(20.0F, 20.0F, 20.0F), target.amounts);
        // The near ghoul is 3 blocks from the target and takes the 15 splash. The far one, 6
        // blocks off, takes nothing.
        assertEquals(List.of(15.0F, 15.0F, 15.0F), near.amounts);
        // The calf and the player stand near the target, so the splash leaves out non-hostiles as
        // well as anything out of reach.
        assertTrue(far.times.isEmpty() && untouched(calf) && untouched(world.player));
    }

    @Test
    void fumeShroomSpraysSporesThatPierceEveryHostileUpToTheFirstBlock() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 5.5, 1.0, 0.5);
        Ghoul target = Scene.spawn(world, Ghoul.TYPE, 10.5, 1.0, 0.5);
        Ghoul pierced = Scene.spawn(world, Ghoul.TYPE, 14.5, 1.0, 0.5);
        // The stone wall at x 17 spans z -2 to 2 and y 1 to 4. It covers the line to the hidden
        // ghoul at 19.5.
        world.level.fill(new BlockPos(17, 1, -2), new BlockPos(17, 4, 2), Blocks.STONE.m_49966_());
        Ghoul hidden = Scene.spawn(world, Ghoul.TYPE, 19.5, 1.0, 0.5);
        Scene.plant(world, "fume_shroom", 0, 0);
        long start = world.level.m_46467_();

        // Twenty spores 1.7 ticks apart over 34 ticks, then a pause before the next spray.
        assertEquals(List.of(1L, 3L, 5L, 7L, 8L, 10L, 12L, 13L, 15L, 17L, 18L, 20L, 22L, 24L, 25L, 27L, 29L, 30L, 32L, 34L, 50L),
                List.copyOf(spawned(world, 50, FumeSporeEntity.class, start).values()));
        // Both ghouls in front of the wall take every one of the 20 spores from the first spray.
        // The spore from tick 50 has only just appeared and has not hit anything yet.
        for (Ghoul ghoul : List.of(target, pierced)) {
            assertEquals(20, hitTimes(ghoul, start, "pvz_endless_war.fume_spore").size());
            assertTrue(ghoul.amounts.stream().allMatch(a -> a == 7.0F));
        }
        // The calf at 5.5 stands in the spray path but takes nothing, so the spores pierce
        // hostiles only.
        assertTrue(hidden.times.isEmpty() && untouched(calf));
    }

    @Test
    void goopShroomShootsAtOnceThenEveryTwentyNineTicksAndGoopsHostilesNearTheTarget() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(12.5, 1.0, 2.5);
        Ghoul target = Scene.spawn(world, Ghoul.TYPE, 10.5, 1.0, 0.5);
        Ghoul near = Scene.spawn(world, Ghoul.TYPE, 10.5, 1.0, 3.5);
        Ghoul far = Scene.spawn(world, Ghoul.TYPE, 10.5, 1.0, -5.5);
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 12.5, 1.0, -1.5);
        Scene.plant(world, "goop_shroom", 0, 0);
        long start = world.level.m_46467_();

        // The first five ticks reach the goop's impact on tick 5, where the target is checked
        // before the later shots.
        Map<GoopProjectileEntity, Long> shots = spawned(world, 5, GoopProjectileEntity.class, start);
        assertEquals(List.of(5L), hitTimes(target, start, "mob"));
        for (Ghoul ghoul : List.of(target, near)) {
            // The target takes 10 as the direct hit. The neighbour 3 blocks away takes 5 as
            // splash, and both receive the same two effects.
            assertEquals(ghoul == target ? 10.0F : 5.0F, ghoul.amounts.get(0));
            assertEquals(5, ghoul.m_21124_(MobEffects.f_19597_).m_19564_());
            assertEquals(140, ghoul.m_21124_(MobEffects.f_19597_).getDuration());
            assertEquals(3, ghoul.m_21124_(HypnoShroom.SHROOM_POISON.get()).m_19564_());
            assertEquals(140, ghoul.m_21124_(HypnoShroom.SHROOM_POISON.get()).getDuration());
        }
        // putAll would overwrite the first shot's tick 1 if that goop were still in the level on
        // tick 6. The expected list therefore also shows it is gone after its impact.
        shots.putAll(spawned(world, 55, GoopProjectileEntity.class, start));
        // Shots fall 29 ticks apart from tick 1: 1, 30, 59, all within the 60 ticks.
        assertEquals(List.of(1L, 30L, 59L), List.copyOf(shots.values()));
        assertTrue(far.times.isEmpty() && untouched(calf) && untouched(world.player));
        assertTrue(calf.getActiveEffectsMap().isEmpty() && world.player.getActiveEffectsMap().isEmpty());
    }

    @Test
    void toxicGloomShroomSpraysEveryHostileWithinEightThenRecharges() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-2.5, 1.0, 0.5);
        Ghoul target = Scene.spawn(world, Ghoul.TYPE, 5.5, 1.0, 0.5);
        // The side ghoul is 7 blocks from the plant's centre at (0.5, 0.5). The out ghoul is 9
        // blocks away, past the eight-block reach.
        Ghoul side = Scene.spawn(world, Ghoul.TYPE, 0.5, 1.0, -6.5);
        Ghoul out = Scene.spawn(world, Ghoul.TYPE, 0.5, 1.0, 9.5);
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 0.5, 1.0, 3.5);
        ToxicGloomShroomEntity shroom = Scene.plant(world, "toxic_gloom_shroom", 0, 0);
        long start = world.level.m_46467_();

        world.tick(14);
        for (Ghoul ghoul : List.of(target, side)) {
            // Every hostile in reach is hit once, 13 ticks after the sequence starts on tick 1.
            assertEquals(List.of(14L), hitTimes(ghoul, start, "mob"));
            assertEquals(4.0F, ghoul.amounts.get(0));
            assertEquals(2, ghoul.m_21124_(HypnoShroom.SHROOM_POISON.get()).m_19564_());
            assertEquals(240, ghoul.m_21124_(HypnoShroom.SHROOM_POISON.get()).getDuration());
        }
        assertTrue(out.times.isEmpty() && untouched(calf) && untouched(world.player));
        assertNull(calf.m_21124_(HypnoShroom.SHROOM_POISON.get()));

        // The sequence runs 57 ticks from its start on tick 1, then the recharge of 120.
        world.tick(43);
        assertEquals(120, shroom.getRechargeTicks());
        // Tick 191 = 1 + 57 + 120 + 13. The sequence ends on tick 58, the recharge ends on 178,
        // and the next hit comes 13 ticks after that.
        world.tick(134);
        assertEquals(List.of(14L, 191L), hitTimes(target, start, "mob"));
    }

    @Test
    void fumeShroomSpraysWithinTwentyFiveAndThirtyFiveDegreesUpOrRightAgainstIt() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        // At 26 blocks this ghoul is past the 25-block reach.
        Ghoul far = Scene.spawn(world, Ghoul.TYPE, 26.5, 1.0, 0.5);
        world.level.setBlock(new BlockPos(3, 5, 0), Blocks.STONE.m_49966_());
        // Standing on the block at (3, 5, 0), this ghoul is 5 up and 3 across from the shroom.
        // That aim is far steeper than 35 degrees, so no spores appear in 20 ticks.
        Ghoul high = Scene.spawn(world, Ghoul.TYPE, 3.5, 6.0, 0.5);
        Scene.plant(world, "fume_shroom", 0, 0);
        // A start of 0 is harmless here because only emptiness is checked.
        assertTrue(spawned(world, 20, FumeSporeEntity.class, 0).isEmpty());

        // Right against the shroom the steep aim does not matter.
        Ghoul close = Scene.spawn(world, Ghoul.TYPE, 0.5, 1.0, 1.1);
        world.tick(9);
        assertTrue(!close.times.isEmpty());
        // Removing the close ghoul leaves the far and high ghouls as the only candidates.
        close.m_146870_();
        // Moving the far ghoul to x 25 brings it just inside the reach, so it gets sprayed while
        // the high one still does not.
        far.m_6034_(25.0, 1.0, 0.5);
        world.tick(30);
        assertTrue(!far.times.isEmpty() && high.times.isEmpty());
    }

    @Test
    void toxicGloomShroomSpraysTheOwnersTargetButNoOtherAnimal() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-2.5, 1.0, 0.5);
        Scene.Animal punched = Scene.spawn(world, Scene.Animal.TYPE, 4.5, 1.0, 0.5);
        Scene.Animal other = Scene.spawn(world, Scene.Animal.TYPE, 0.5, 1.0, 4.5);
        Scene.plant(world, "toxic_gloom_shroom", 0, 0);
        world.tick(5);
        // Before the punch, neither animal draws a spray, so animals are not targets by
        // themselves.
        assertTrue(untouched(punched));

        world.player.attack(punched);
        float afterPunch = punched.m_21223_();
        world.tick(15);
        // Exactly 4 lost after the punch means one spray, aimed at the animal the owner attacked.
        assertEquals(afterPunch - 4.0F, punched.m_21223_());
        assertEquals(2, punched.m_21124_(HypnoShroom.SHROOM_POISON.get()).m_19564_());
        assertTrue(untouched(other) && other.getActiveEffectsMap().isEmpty());
    }

    @Test
    void toxicGloomShroomStartsNothingForATargetNineAway() {
        ExampleHost.World world = Scene.world();
        Ghoul ghoul = Scene.spawn(world, Ghoul.TYPE, 9.5, 1.0, 0.5);
        ToxicGloomShroomEntity shroom = Scene.plant(world, "toxic_gloom_shroom", 0, 0);
        world.tick(30);
        // An attack timer still at 0 after 30 ticks shows no sequence was started for a target 9
        // away.
        assertEquals(0, shroom.getAttackTicks());
        assertTrue(ghoul.times.isEmpty());

        ghoul.m_6034_(8.4, 1.0, 0.5);
        world.tick(14);
        // After the move to 8.4, the hit arrives within 14 ticks, matching the one-tick start plus
        // the 13-tick lead seen above.
        assertEquals(List.of(4.0F), ghoul.amounts);
    }

    /** Plants the plant with a target 24 away and, as its first shot leaves, walls the target off. */
    private static Ghoul shootIntoWall(String plant, Class<? extends Entity> shot) {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        Ghoul target = Scene.spawn(world, Ghoul.TYPE, 24.5, 1.0, 0.5);
        Scene.plant(world, plant, 0, 0);
        // All three plants fire on tick 1, so one tick is enough for next() to find the first
        // shot.
        Entity projectile = spawned(world, 1, shot, world.level.m_46467_()).keySet().iterator().next();
        // The wall at x 14 spans z -2 to 2 and goes up in front of the shot already in flight. The
        // hidden ghoul just behind it, at z 2.5, is in splash range of the impact point.
        world.level.fill(new BlockPos(14, 1, -2), new BlockPos(14, 4, 2), Blocks.STONE.m_49966_());
        Ghoul hidden = Scene.spawn(world, Ghoul.TYPE, 15.5, 1.0, 2.5);
        world.tick(20);
        assertTrue(target.times.isEmpty() && projectile.m_213877_());
        // The shot must end exactly on the wall's face at x 14.0. No shots may remain afterwards,
        // so later shots are stopped by the wall as well.
        assertEquals(14.0, projectile.m_20185_(), 1.0E-6);
        assertTrue(Scene.all(world.level, shot).isEmpty());
        return hidden;
    }

    @Test
    void aBlockHitEndsAPeaHarmlesslyWhileCannonAndGoopShotsSplashThere() {
        assertTrue(shootIntoWall("gatling_pea", GatlingPeaProjectileEntity.class).times.isEmpty());
        assertEquals(List.of(15.0F), shootIntoWall("pea_cannon", PeaCannonProjectileEntity.class).amounts);
        Ghoul gooped = shootIntoWall("goop_shroom", GoopProjectileEntity.class);
        // Takes as many leading amounts as there are "mob" hits, so that other damage types
        // recorded later are not compared.
        assertEquals(List.of(5.0F), gooped.amounts.subList(0, hitTimes(gooped, 0, "mob").size()));
        assertEquals(5, gooped.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(3, gooped.m_21124_(HypnoShroom.SHROOM_POISON.get()).m_19564_());
    }

    /** The ticks from the owner being hurt by a new hostile until the plant's first shot at it. */
    private static long ticksToShootTheOwnersAttacker(String plant, Class<? extends Entity> shot) {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        // This ghoul draws the plant's fire first. The attacker sits 30 blocks to the side, apart
        // from that firing line.
        Scene.spawn(world, Ghoul.TYPE, 10.5, 1.0, 0.5);
        Ghoul attacker = Scene.spawn(world, Ghoul.TYPE, 0.5, 1.0, -30.5);
        Scene.plant(world, plant, 0, 0);
        world.tick(20);
        // The player is hurt by a damage source built from the attacker after 20 ticks, while the
        // plant is busy with the first ghoul.
        world.player.m_6469_(world.level.damageSources().m_269333_(attacker), 1.0F);
        Map<? extends Entity, Long> shots = spawned(world, 20, shot, world.level.m_46467_());
        // Shots whose f_82481_ velocity component is below -1 are taken as aimed at the attacker,
        // which tells them apart from shots at the first ghoul. orElseThrow fails the test if none
        // appears within 20 ticks.
        return shots.entrySet().stream().filter(e -> e.getKey().m_20184_().f_82481_ < -1.0).findFirst().orElseThrow().getValue();
    }

    @Test
    void aNewTargetCostsTheGatlingPeaFourteenTicksAndTheCannonHalfItsCooldown() {
        // The owner's defence takes over the target on the tick after the hurt.
        assertEquals(1 + 14, ticksToShootTheOwnersAttacker("gatling_pea", GatlingPeaProjectileEntity.class));
        assertEquals(1 + 7, ticksToShootTheOwnersAttacker("pea_cannon", PeaCannonProjectileEntity.class));
    }

    /**
     * Each row gives a plant, the timer keys it must save, its shot class and the damage the shot
     * carries. The toxic gloom shroom fires no shot, so it has null and 0.
     */
    static Stream<Arguments> firingPlants() {
        return Stream.of(
                Arguments.of("gatling_pea", List.of("FiringTicks"), GatlingPeaProjectileEntity.class, 10.0F),
                Arguments.of("pea_cannon", List.of("AttackTicks"), PeaCannonProjectileEntity.class, 20.0F),
                Arguments.of("fume_shroom", List.of("FiringTicks"), FumeSporeEntity.class, 7.0F),
                Arguments.of("goop_shroom", List.of("FiringTicks"), GoopProjectileEntity.class, 10.0F),
                Arguments.of("toxic_gloom_shroom", List.of("AttackTicks", "RechargeTicks"), null, 0.0F));
    }

    private static CompoundTag reloaded(Entity entity) {
        // Saves, loads into a fresh entity of the same type that is not added to the level, and
        // saves again. Equal tags show the round trip loses nothing. The second tag is returned,
        // so callers check what the loaded copy holds.
        CompoundTag saved = entity.saveWithoutId(new CompoundTag());
        Entity copy = entity.getType().m_20615_(entity.m_9236_());
        copy.load(saved);
        CompoundTag again = copy.saveWithoutId(new CompoundTag());
        assertEquals(saved, again);
        return again;
    }

    @ParameterizedTest
    @MethodSource("firingPlants")
    void timersAndProjectileValuesComeBackAfterSaveAndLoad(String plant, List<String> timers, Class<? extends Entity> shot, float damage) {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        Scene.spawn(world, Ghoul.TYPE, 6.5, 1.0, 0.5);
        Entity entity = Scene.plant(world, plant, 0, 0);
        Set<String> seen = new HashSet<>();
        for (int i = 0; i < 80; i++) {
            world.tick(1);
            CompoundTag tag = reloaded(entity);
            // A timer key counts once its saved int is above zero on some tick. Because seen is a
            // set, its size at the end shows that every timer moved and at least one shot was
            // checked.
            timers.stream().filter(key -> tag.m_128451_(key) > 0).forEach(seen::add);
            for (Entity projectile : shot == null ? List.<Entity>of() : Scene.all(world.level, shot)) {
                CompoundTag shotTag = reloaded(projectile);
                assertEquals(damage, shotTag.m_128457_("Damage"));
                seen.add("Damage");
                if (projectile instanceof FumeSporeEntity) {
                    assertEquals(25.0, shotTag.m_128459_("MaxRange"));
                    assertTrue(shotTag.m_128441_("Traveled"));
                }
            }
        }
        assertEquals(timers.size() + (shot == null ? 0 : 1), seen.size());
    }

    @Test
    void aReloadedSporeSweepsOnlyWhatIsLeftOfItsRangeAndHitsOnlyHostiles() {
        ExampleHost.World world = Scene.world();
        Scene.Animal calf = Scene.spawn(world, Scene.Animal.TYPE, 4.5, 1.0, 0.5);
        Ghoul near = Scene.spawn(world, Ghoul.TYPE, 8.5, 1.0, 0.5);
        Ghoul far = Scene.spawn(world, Ghoul.TYPE, 12.5, 1.0, 0.5);
        CompoundTag tag = new CompoundTag();
        tag.m_128347_("PosX", 0.5);
        tag.m_128347_("PosY", 1.5);
        tag.m_128347_("PosZ", 0.5);
        tag.m_128347_("MotionX", 2.8);
        tag.m_128350_("Damage", 3.0F);
        tag.m_128347_("MaxRange", 25.0);
        tag.m_128347_("Traveled", 15.0);
        Entity spore = Scene.entityType("fume_spore").m_20615_(world.level);
        spore.load(tag);
        world.level.m_7967_(spore);

        world.tick(1);
        assertEquals(List.of(3.0F), near.amounts);
        // The recorded source names the spore itself through m_7639_, which shows the reloaded
        // spore made the hit.
        assertEquals(spore, near.sources.get(0).m_7639_());
        assertTrue(far.times.isEmpty() && untouched(calf));
        // One tick is enough for the reloaded spore to cover what remains of its range and leave
        // the level.
        assertTrue(spore.m_213877_());
    }

    @Test
    void aToxicGloomShroomReloadedMidSprayDoesNotSprayTwice() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-2.5, 1.0, 0.5);
        Ghoul ghoul = Scene.spawn(world, Ghoul.TYPE, 5.5, 1.0, 0.5);
        ToxicGloomShroomEntity shroom = Scene.plant(world, "toxic_gloom_shroom", 0, 0);
        long start = world.level.m_46467_();

        // Reloading on tick 5 falls inside the spray sequence, before its hit on tick 14.
        world.tick(5);
        shroom = reload(world, shroom);
        world.tick(15);
        assertEquals(List.of(14L), hitTimes(ghoul, start, "mob"));
        shroom = reload(world, shroom);
        // Across both reloads, 5 + 15 + 37 = 57 ticks, the same point at which the unreloaded
        // shroom showed an idle attack timer and a 120-tick recharge. There is still only one hit.
        world.tick(37);
        assertEquals(0, shroom.getAttackTicks());
        assertEquals(120, shroom.getRechargeTicks());
        assertEquals(List.of(14L), hitTimes(ghoul, start, "mob"));
    }

    /** Saves the plant, takes it out of the level and puts in its copy loaded from the save. */
    private static <T extends Entity> T reload(ExampleHost.World world, T entity) {
        CompoundTag saved = entity.saveWithoutId(new CompoundTag());
        entity.m_146870_();
        @SuppressWarnings("unchecked")
        T copy = (T) entity.getType().m_20615_(world.level);
        copy.load(saved);
        world.level.m_7967_(copy);
        return copy;
    }
}
