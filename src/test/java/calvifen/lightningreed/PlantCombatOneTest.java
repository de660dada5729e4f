/*
 * Checks how the lightning reed, bamboo shoot and doom shroom fight. Each test builds a world with
 * Scene.world, spawns Brute hostiles that log the game time and amount of every hit aimed at them,
 * plants one plant, advances the world with world.tick and then checks hit times, damage tiers,
 * effects and velocities. Times are counted from start, which is read right after planting.
 * joinPlayer adds extra players, untouched compares the two health readings, and assertTier
 * accepts only an exact damage tier.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calvifen.lightningreed.entity.BambooShootEntity;
import calvifen.lightningreed.entity.BambooStrikeEntity;
import calvifen.lightningreed.entity.DoomShroomEntity;
import calvifen.lightningreed.entity.LightningReedEntity;
import example.ExampleHost;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PlantCombatOneTest {
    /** A plain hostile with plenty of health that notes each hit aimed at it: {game time, amount}. */
    static class Brute extends Scene.Hostile {
        /**
         * Scene.spawn builds Brutes from this shared type; its monster category sets them apart
         * from the Scene.Animal bystanders, which the plants must spare.
         */
        static final EntityType<Brute> TYPE = new EntityType<>(Brute::new, MobCategory.MONSTER, 0.6F, 1.95F, "brute");
        /**
         * Each entry is a two-slot array, game time then amount, kept in call order.
         */
        final List<float[]> hits = new ArrayList<>();

        Brute(EntityType<? extends Brute> type, Level level) {
            super(type, level);
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            // The time is logged before the call reaches the superclass, so an attempt is noted
            // even when the superclass turns it away; the list shows when zaps arrive, not only
            // when health dropped.
            hits.add(new float[] {m_9236_().m_46467_(), amount});
            return super.m_6469_(source, amount);
        }

        /**
         * Turns absolute times into ticks since start and keeps each tick only once, so hits at
         * start+2, start+2 and start+4 give [2, 4].
         */
        List<Long> times(long start) {
            return hits.stream().map(h -> (long) h[0] - start).distinct().toList();
        }

        /**
         * The gap between m_21233_ and m_21223_, which the tests read as the total damage taken.
         */
        float lost() {
            return m_21233_() - m_21223_();
        }
    }

    /**
     * The position is set before the player joins the server's player list, and f_35937_ takes the
     * creative argument; tests pass true for a player who must be spared as creative.
     */
    private static ServerPlayer joinPlayer(ExampleHost.World world, String name, double x, double z, boolean creative) {
        ServerPlayer player = new ServerPlayer(world.server, world.level, name);
        player.m_6034_(x, 1.0, z);
        player.m_150110_().f_35937_ = creative;
        world.server.m_6846_().placeNewPlayer(player, world.level);
        return player;
    }

    /**
     * True only when m_21223_ equals m_21233_, so any lasting damage makes it false.
     */
    private static boolean untouched(LivingEntity entity) {
        return entity.m_21223_() == entity.m_21233_();
    }

    /**
     * Compares floats exactly, so the tiers must be the exact damage values; the failure message
     * reports the value that matched none.
     */
    private static void assertTier(float damage, float... tiers) {
        assertTrue(IntStream.range(0, tiers.length).anyMatch(i -> tiers[i] == damage), "damage " + damage);
    }

    @Test
    void reedZapsInBurstsThatChainAlongNearbyHostiles() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        // Five Brutes 3.5 blocks apart along x, from 10.5 to 24.5, all on the far side of the reed
        // from the player.
        List<Brute> line = IntStream.range(0, 5).mapToObj(i -> Scene.spawn(world, Brute.TYPE, 10.5 + 3.5 * i, 0.5)).toList();
        Brute aside = Scene.spawn(world, Brute.TYPE, 10.5, 6.1);
        Scene.Animal sheep = Scene.spawn(world, Scene.Animal.TYPE, 12.5, 2.5);
        Scene.plant(world, "lightning_reed", 0, 0);
        long start = world.level.m_46467_();

        // 43 ticks cover the first burst of six zaps and reach tick 42, where the next burst
        // begins.
        world.tick(43);

        // The first burst strikes its target every two ticks, six times, from tick 2 to tick 12.
        assertEquals(List.of(2L, 4L, 6L, 8L, 10L, 12L), line.get(0).times(start));
        // After the cooldown the next burst goes to the nearest hostile, now the one aside.
        assertEquals(List.of(42L), aside.times(start));
        // The first zap sets the tier, and each later link in the chain deals 0.5 less: a first
        // zap of 8 gives 7.5, 7 and 6.5 on the next three Brutes.
        float damage = line.get(0).hits.get(0)[1];
        assertTier(damage, 4, 6, 8);
        for (int i = 1; i < 4; i++) {
            assertEquals(damage - 0.5F * i, line.get(i).hits.get(0)[1]);
        }
        // The chain stops after four Brutes, so the fifth at x = 24.5 is never hit, and the nearby
        // sheep is never chained to.
        assertTrue(line.get(4).hits.isEmpty());
        assertTrue(untouched(sheep));
    }

    @Test
    void reedZapsOnlyWithinTwentyFiveBlocks() {
        ExampleHost.World world = Scene.world();
        // At x = 25.8 the Brute is out of reach for 20 ticks; moved to x = 25.0 it is zapped once
        // within three ticks, and the reed then reports it through m_5448_.
        Brute brute = Scene.spawn(world, Brute.TYPE, 25.8, 0.5);
        LightningReedEntity reed = Scene.plant(world, "lightning_reed", 0, 0);
        world.tick(20);
        assertTrue(brute.hits.isEmpty());

        brute.m_6034_(25.0, 1.0, 0.5);
        world.tick(3);
        assertEquals(1, brute.hits.size());
        assertEquals(brute, reed.m_5448_());
    }

    @Test
    void reedChargesThenBlastsHostilesAndTheTargetCloseBy() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-2.5, 1.0, 0.5);
        // A creative player 2.5 blocks from the reed, checked at the end to be spared.
        ServerPlayer creative = joinPlayer(world, "Builder", 0.5, -2.5, true);
        // The target stands in a stone pocket, so the blasts cannot throw it out of range.
        world.level.fill(new BlockPos(2, 1, -1), new BlockPos(4, 3, 1), Blocks.STONE.m_49966_());
        // Clearing these two blocks leaves a one-wide, two-high pocket at x = 3, z = 0 for the
        // Brute spawned next.
        world.level.removeBlock(new BlockPos(3, 1, 0));
        world.level.removeBlock(new BlockPos(3, 2, 0));
        Brute target = Scene.spawn(world, Brute.TYPE, 3.5, 0.5);
        // side is 4.5 blocks from the reed's column along +z and far is 6.0 along -z; the
        // assertions show that only side is blasted.
        Brute side = Scene.spawn(world, Brute.TYPE, 0.5, 5.0);
        Brute far = Scene.spawn(world, Brute.TYPE, 0.5, -5.5);
        Scene.Animal sheep = Scene.spawn(world, Scene.Animal.TYPE, -1.0, 2.0);
        LightningReedEntity reed = Scene.plant(world, "lightning_reed", 0, 0);
        long start = world.level.m_46467_();

        // After two ticks of charging the reed has chosen the pocketed Brute as its target, and
        // each nearby hostile carries MobEffects.f_19597_ at amplifier 6, while the sheep and the
        // owner get none.
        world.tick(2);
        assertEquals(target, reed.m_5448_());
        assertEquals(6, target.m_21124_(MobEffects.f_19597_).m_19564_());
        assertEquals(6, side.m_21124_(MobEffects.f_19597_).m_19564_());
        assertNull(sheep.m_21124_(MobEffects.f_19597_));
        assertNull(world.player.m_21124_(MobEffects.f_19597_));

        world.tick(4);
        // The first blast lands at tick 6 with a tier of 8, 12 or 16 and leaves side moving at (0,
        // 1.25, 1.4), away from the reed along +z.
        assertEquals(List.of(6L), side.times(start));
        assertTier(side.hits.get(0)[1], 8, 12, 16);
        assertEquals(new Vec3(0.0, 1.25, 1.4), side.m_20184_());
        world.tick(4);
        // The target is hit at ticks 6, 8 and 10, each time within the same tiers; far, 6.0 blocks
        // out, never is.
        assertEquals(List.of(6L, 8L, 10L), target.times(start));
        target.hits.forEach(hit -> assertTier(hit[1], 8, 12, 16));
        assertTrue(far.hits.isEmpty());
        assertTrue(untouched(sheep) && untouched(world.player) && untouched(creative));
        // m_82542_(1, 0, 1) keeps only the horizontal velocity, so gravity does not matter; zero
        // means the blasts pushed the sheep nowhere.
        assertEquals(Vec3.f_82478_, sheep.m_20184_().m_82542_(1.0, 0.0, 1.0));
    }

    @Test
    void plantsPickSeenMonstersAndUnseenFlyersWithinFollowRange() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        // A stone wall four blocks high at x = 5, from z = -3 to 3, stands between the shoot and
        // the Brute at x = 8.5.
        world.level.fill(new BlockPos(5, 1, -3), new BlockPos(5, 4, 3), Blocks.STONE.m_49966_());
        Brute hidden = Scene.spawn(world, Brute.TYPE, 8.5, 0.5);
        // 30 blocks off along z: in plain sight but out of range.
        Brute distant = Scene.spawn(world, Brute.TYPE, 0.5, -29.5);
        BambooShootEntity shoot = Scene.plant(world, "bamboo_shoot", 0, 0);

        world.tick(10);
        // With only the hidden and the distant Brute about, ten ticks bring neither a target nor a
        // strike.
        assertNull(shoot.m_5448_());
        assertTrue(Scene.all(world.level, BambooStrikeEntity.class).isEmpty());

        // The phantom at x = 7.5 is behind the wall too, yet it becomes the target on the next
        // tick, and one tick later five strikes exist.
        Phantom phantom = Scene.spawn(world, EntityType.PHANTOM, 7.5, -1.5);
        world.tick(1);
        assertEquals(phantom, shoot.m_5448_());
        world.tick(1);
        assertEquals(5, Scene.all(world.level, BambooStrikeEntity.class).size());
        assertTrue(hidden.hits.isEmpty() && distant.hits.isEmpty());
    }

    @Test
    void reedDefendsItsOwnerAndJoinsTheOwnersFight() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        // Both animals are non-hostile, so the reed goes after them only through its owner's
        // fights.
        Scene.Animal attacker = Scene.spawn(world, Scene.Animal.TYPE, 10.5, 0.5);
        Scene.Animal victim = Scene.spawn(world, Scene.Animal.TYPE, 0.5, 10.5);
        Scene.plant(world, "lightning_reed", 0, 0);

        // The damage source built by m_269333_ names attacker as its cause, and that is how the
        // reed learns who hit its owner.
        world.player.m_6469_(world.level.damageSources().m_269333_(attacker), 1.0F);
        world.tick(3);
        assertTrue(!untouched(attacker) && untouched(victim));

        // The burst runs out on the vanished attacker and the cooldown passes before the next one.
        attacker.m_146870_();
        // The owner's own attack makes victim the owner's fight; the 40 ticks let the reed's
        // cooldown pass first.
        world.player.attack(victim);
        float afterPunch = victim.m_21223_();
        world.tick(40);
        assertTrue(victim.m_21223_() < afterPunch);
    }

    @Test
    void ownerDefenceSparesOwnPlantsAndCreativePlayers() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        Scene.plant(world, "lightning_reed", 0, 0);
        // The owner's own doom shroom, used later as the apparent attacker.
        DoomShroomEntity ownShroom = Scene.plant(world, "doom_shroom", 10, 0);
        ServerPlayer creative = joinPlayer(world, "Builder", 0.5, 10.5, true);

        // The creative player hits the owner, and five ticks later it is still unharmed.
        world.player.m_6469_(world.level.damageSources().m_269333_(creative), 1.0F);
        world.tick(5);
        assertTrue(untouched(creative));

        // Defence holds on to a living attacker, so the creative player leaves first.
        creative.m_146870_();
        // The damage and the punch both name the owner's shroom, yet its health after the punch
        // does not change: the reed neither defends against its owner's plant nor joins a fight
        // with it.
        world.player.m_6469_(world.level.damageSources().m_269333_(ownShroom), 1.0F);
        world.player.attack(ownShroom);
        float afterPunch = ownShroom.m_21223_();
        world.tick(5);
        assertEquals(afterPunch, ownShroom.m_21223_());
    }

    @Test
    void bambooStrikesFallFromAboveTheTargetAndHitHostilesAroundIt() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        Brute target = Scene.spawn(world, Brute.TYPE, 10.5, 0.5);
        // 0.8 blocks from the target, close enough to share its strikes.
        Brute beside = Scene.spawn(world, Brute.TYPE, 10.5, 1.3);
        Brute away = Scene.spawn(world, Brute.TYPE, 10.5, 11.5);
        // A survival player 1 block from the target, which the strikes must not hurt.
        ServerPlayer stranger = joinPlayer(world, "Stranger", 10.5, -0.5, false);
        // A wall behind the target stops the knockback of the first hits, so every later volley,
        // aimed where the target stood, still falls within reach of it.
        world.level.fill(new BlockPos(11, 1, -1), new BlockPos(11, 3, 2), Blocks.STONE.m_49966_());
        Scene.plant(world, "bamboo_shoot", 0, 0);
        long start = world.level.m_46467_();

        // After 27 ticks exactly five strikes are falling, each at y = 21 and within 3 blocks of
        // the target on both x and z.
        world.tick(27);
        List<BambooStrikeEntity> falling = Scene.all(world.level, BambooStrikeEntity.class);
        assertEquals(5, falling.size());
        for (BambooStrikeEntity strike : falling) {
            assertEquals(21.0, strike.m_20186_());
            assertTrue(Math.abs(strike.m_20185_() - 10.5) <= 3.0 && Math.abs(strike.m_20189_() - 0.5) <= 3.0);
        }

        world.tick(20);
        // Hits come every two ticks from 36 to 46, six in all, each between 6 and 12.
        assertEquals(List.of(36L, 38L, 40L, 42L, 44L, 46L), target.times(start));
        target.hits.forEach(hit -> assertTrue(hit[1] >= 6.0F && hit[1] <= 12.0F, "damage " + hit[1]));
        // The Brute 0.8 blocks away takes the same first amount as the target, while the one 11
        // blocks away is never hit.
        assertEquals(target.hits.get(0)[1], beside.hits.get(0)[1]);
        assertTrue(away.hits.isEmpty());
        assertTrue(untouched(stranger) && untouched(world.player));
    }

    @Test
    void bambooStrikesHitAPlayerThatIsTheTarget() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        ServerPlayer stranger = joinPlayer(world, "Stranger", 10.5, 0.5, false);
        Scene.plant(world, "bamboo_shoot", 0, 0);

        // Once the stranger hurts the owner it becomes the target, and unlike the bystanding
        // player in the test above it gets hit.
        world.player.m_6469_(world.level.damageSources().m_269333_(stranger), 1.0F);
        world.tick(40);
        assertTrue(!untouched(stranger));
    }

    @Test
    void doomShroomChargesThenBlastsEverythingHostileWithinEight() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-3.5, 1.0, 0.5);
        // outside is 9 blocks from the shroom; near starts 9 blocks away and is later moved to 7.
        Brute outside = Scene.spawn(world, Brute.TYPE, 0.5, 9.5);
        Brute near = Scene.spawn(world, Brute.TYPE, 9.5, 0.5);
        Scene.Animal sheep = Scene.spawn(world, Scene.Animal.TYPE, 0.5, -3.5);
        DoomShroomEntity shroom = Scene.plant(world, "doom_shroom", 0, 0);
        world.tick(10);
        // With nothing within eight blocks, the shroom has not begun to charge.
        assertEquals(0, shroom.getAttackTicks());

        near.m_6034_(7.5, 1.0, 0.5);
        // The charge takes 62 ticks: nothing lands in the first 61, and the 62nd deals 400 and
        // throws near at (2, 1.45, 0), away along +x.
        world.tick(61);
        assertTrue(near.hits.isEmpty());
        world.tick(1);
        assertEquals(400.0F, near.lost());
        assertEquals(new Vec3(2.0, 1.45, 0.0), near.m_20184_());
        assertTrue(outside.hits.isEmpty() && untouched(sheep) && untouched(world.player));
        // The shroom survives its own blast and begins a 400-tick recharge.
        assertTrue(shroom.m_6084_());
        assertEquals(400, shroom.getRechargeTicks());

        // A fresh Brute 5 blocks away during the recharge starts no new charge.
        Scene.spawn(world, Brute.TYPE, 0.5, 5.5);
        world.tick(5);
        assertEquals(0, shroom.getAttackTicks());
    }

    @Test
    void flintAndSteelIgnitesAnIdleDoomShroomOnce() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-3.5, 1.0, 0.5);
        DoomShroomEntity shroom = Scene.plant(world, "doom_shroom", 0, 0);
        ItemStack flint = new ItemStack(Items.f_42409_);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, flint);

        // Using the flint on an idle shroom starts the 62-tick charge and wears the flint by one.
        world.player.interactOn(shroom, InteractionHand.MAIN_HAND);
        assertEquals(62, shroom.getAttackTicks());
        assertEquals(1, flint.getDamageValue());
        world.tick(1);
        // A second use one tick later neither restarts the countdown, which reads 61, nor wears
        // the flint again.
        world.player.interactOn(shroom, InteractionHand.MAIN_HAND);
        assertEquals(61, shroom.getAttackTicks());
        assertEquals(1, flint.getDamageValue());

        Brute brute = Scene.spawn(world, Brute.TYPE, 5.5, 0.5);
        // The 61 ticks finish the charge, and the Brute 5 blocks away loses 400 while the owner is
        // spared.
        world.tick(61);
        assertEquals(400.0F, brute.lost());
        assertTrue(untouched(world.player));

        DoomShroomEntity second = Scene.plant(world, "doom_shroom", -8, 0);
        // With f_35937_ set on the owner, lighting a second shroom leaves the flint's wear at 1.
        world.player.m_150110_().f_35937_ = true;
        world.player.setItemInHand(InteractionHand.MAIN_HAND, flint);
        world.player.interactOn(second, InteractionHand.MAIN_HAND);
        assertEquals(62, second.getAttackTicks());
        assertEquals(1, flint.getDamageValue());
    }

    @Test
    void boostedReedHitsFourTimesHarderThroughHurtCooldownWithoutPause() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        Brute brute = Scene.spawn(world, Brute.TYPE, 10.5, 0.5);
        LightningReedEntity reed = Scene.plant(world, "lightning_reed", 0, 0);
        // PLANT_BOOST for 200 ticks at amplifier 0.
        reed.m_7292_(new MobEffectInstance(HypnoShroom.PLANT_BOOST.get(), 200, 0));
        long start = world.level.m_46467_();

        world.tick(16);

        // Hits keep coming every two ticks through tick 16, eight in all, with no pause after the
        // sixth; each is 16, 24 or 32, four times the 4, 6 or 8 of an unboosted zap.
        assertEquals(List.of(2L, 4L, 6L, 8L, 10L, 12L, 14L, 16L), brute.times(start));
        brute.hits.forEach(hit -> assertTier(hit[1], 16, 24, 32));
        // Brute logs every call, so health lost equal to the sum of logged amounts shows that each
        // zap landed despite the hurt cooldown.
        assertEquals((float) brute.hits.stream().mapToDouble(hit -> hit[1]).sum(), brute.lost());
    }
}
