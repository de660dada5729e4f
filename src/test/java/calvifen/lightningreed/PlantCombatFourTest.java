/*
 * Drives the mod's plants through a scripted host world and checks their tick timings, damage
 * amounts and equipment rules. The helpers build each scene. world() parks the default player away
 * from the origin, and dummy() spawns a rooted Dummy that logs every hit and its first strong
 * upward velocity. join() adds a second server player, and spawned() advances one tick at a time
 * to note when entities first appear. The tests then compare the Dummy's hit log, health, effect
 * durations, drops and action-bar messages against exact tick gaps and damage values. tier()
 * accepts any one of several expected amounts.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calvifen.lightningreed.entity.DandelionWeedEntity;
import calvifen.lightningreed.entity.HealSunEntity;
import calvifen.lightningreed.entity.PowerLilyEntity;
import calvifen.lightningreed.entity.WeedEntity;
import calvifen.lightningreed.entity.WeedSeedEntity;
import example.ExampleHost;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class PlantCombatFourTest {
    /** A plain hostile that notes each hit aimed at it ({game time, amount}, with its source) and each launch. */
    static class Dummy extends Scene.Hostile {
        static final EntityType<Dummy> TYPE = new EntityType<>(Dummy::new, MobCategory.MONSTER, 0.6F, 1.95F, "dummy");
        /**
         * hits and sources are parallel lists: index i of each describes the same call, which
         * amountsFrom relies on. The game time is stored as a float inside each {time, amount}
         * pair.
         */
        final List<float[]> hits = new ArrayList<>();
        final List<DamageSource> sources = new ArrayList<>();
        /**
         * Holds only the first qualifying velocity, so later velocity sets never overwrite the
         * launch the bonk choy test reads.
         */
        Vec3 launch;

        Dummy(EntityType<? extends Dummy> type, Level level) {
            super(type, level);
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            // Logs before delegating, so a hit is recorded even when the superclass call returns
            // false.
            hits.add(new float[] {m_9236_().m_46467_(), amount});
            sources.add(source);
            return super.m_6469_(source, amount);
        }

        @Override
        public void m_20334_(double x, double y, double z) {
            // Velocities with y below 1.0 are ignored, as is any set after the first qualifying
            // one.
            if (y >= 1.0 && launch == null) {
                launch = new Vec3(x, y, z);
            }
            super.m_20334_(x, y, z);
        }

        List<Float> amountsFrom(Entity attacker) {
            List<Float> out = new ArrayList<>();
            for (int i = 0; i < hits.size(); i++) {
                // Sources are compared by identity with the attacker, and the amounts come back in
                // hit order.
                if (sources.get(i).m_7639_() == attacker) {
                    out.add(hits.get(i)[1]);
                }
            }
            return out;
        }
    }

    private static ExampleHost.World world() {
        ExampleHost.World world = Scene.world();
        // Keeps the default player at (-20.5, 1, -20.5), away from plants placed near the origin.
        world.player.m_6034_(-20.5, 1.0, -20.5);
        return world;
    }

    private static Dummy dummy(ExampleHost.World world, double x, double z) {
        Dummy dummy = Scene.spawn(world, Dummy.TYPE, x, z);
        // Every dummy from this helper is rooted; the free dummy in the dandelion test is spawned
        // through Scene.spawn directly instead.
        dummy.rooted = true;
        return dummy;
    }

    private static ServerPlayer join(ExampleHost.World world, String name, double x, double z) {
        ServerPlayer player = new ServerPlayer(world.server, world.level, name);
        player.m_6034_(x, 1.0, z);
        world.server.m_6846_().placeNewPlayer(player, world.level);
        return player;
    }

    private static void use(Player player, Entity entity, Item item) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        // A fresh single-item stack replaces the hand contents, so the caller keeps no reference
        // to it; tests that check stack counts set the hand themselves.
        player.interactOn(entity, InteractionHand.MAIN_HAND);
    }

    /** A red banner item with one cross layer of the given dye colour. */
    private static ItemStack crossBanner(int color) {
        ItemStack stack = new ItemStack(Items.RED_BANNER);
        CompoundTag layer = new CompoundTag();
        layer.m_128359_("Pattern", "cr");
        // Banners built here differ only in this colour int, which the stay-mode test uses to tell
        // a matching banner from another one.
        layer.m_128405_("Color", color);
        ListTag patterns = new ListTag();
        patterns.add(layer);
        CompoundTag blockEntityTag = new CompoundTag();
        blockEntityTag.m_128365_("Patterns", patterns);
        stack.m_41784_().m_128365_("BlockEntityTag", blockEntityTag);
        return stack;
    }

    /** The player plants a weed and hands it a banner. */
    private static WeedEntity bannerWeed(ExampleHost.World world, int x, int z) {
        WeedEntity weed = Scene.plant(world, "weed", x, z);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, crossBanner(0));
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        return weed;
    }

    /** Ticks the server; answers each new entity of the class with the tick it was first seen on. */
    private static <T extends Entity> Map<T, Long> spawned(ExampleHost.World world, int ticks, Class<T> type) {
        // A LinkedHashMap keeps entities in first-seen order, so values() lists spawn ticks in
        // ascending order.
        Map<T, Long> seen = new LinkedHashMap<>();
        for (int i = 0; i < ticks; i++) {
            world.tick(1);
            for (T entity : Scene.all(world.level, type)) {
                // putIfAbsent keeps the first tick an entity was present. Scanning after every
                // single tick gives exact spawn ticks rather than batch boundaries.
                seen.putIfAbsent(entity, world.level.m_46467_());
            }
        }
        return seen;
    }

    private static boolean untouched(LivingEntity entity) {
        // This is exact float equality, so any damage not fully healed counts as touched.
        return entity.m_21223_() == entity.m_21233_();
    }

    private static int boost(LivingEntity entity) {
        MobEffectInstance instance = entity.m_21124_(HypnoShroom.PLANT_BOOST.get());
        // Returns 0 when the PLANT_BOOST effect is absent, so a sum of boost() values is zero only
        // if none of the entities has the effect.
        return instance == null ? 0 : instance.getDuration();
    }

    private static boolean tier(float amount, float... tiers) {
        for (float t : tiers) {
            // The 1.0E-3 tolerance absorbs float rounding in scaled damage amounts.
            if (Math.abs(t - amount) < 1.0E-3) {
                return true;
            }
        }
        return false;
    }

    @Test
    void bonkChoyPunchesInCyclesOfSevenAndMayLaunch() {
        ExampleHost.World world = world();
        Dummy dummy = dummy(world, 3.5, 0.5);
        Dummy far = dummy(world, 0.5, 7.5);
        // This player stands beside the plant with its abilities flag set, and must come out
        // untouched.
        ServerPlayer creative = join(world, "Other", -0.5, 0.5);
        creative.m_150110_().f_35937_ = true;
        Scene.plant(world, "bonk_choy", 0, 0);

        // 75 ticks covers two full punch cycles.
        world.tick(75);
        List<float[]> hits = dummy.hits;
        assertEquals(14, hits.size());
        for (int i = 0; i < 14; i++) {
            // Punches within a cycle are 4 ticks apart, and cycles start 35 ticks apart. For
            // example, i = 9 is cycle 1 at position 2, so it lands 35 + 8 = 43 ticks after the
            // first punch.
            assertEquals((i / 7) * 35 + (i % 7) * 4, (long) (hits.get(i)[0] - hits.get(0)[0]), "punch " + i);
            // Even positions in a cycle hit for 6 or 12, odd ones for 7 or 14; for example, i = 8
            // is position 1, so it must be 7 or 14.
            assertTrue(i % 7 % 2 == 0 ? tier(hits.get(i)[1], 6, 12) : tier(hits.get(i)[1], 7, 14), "punch " + i);
        }
        assertTrue(far.hits.isEmpty());
        assertTrue(untouched(creative));
        // Waits up to 400 more ticks for the first logged launch; if none arrives, launch stays
        // null and the next assertion fails.
        for (int i = 0; i < 400 && dummy.launch == null; i++) {
            world.tick(1);
        }
        assertEquals(1.25, dummy.launch.f_82480_);
        // The horizontal part is along +x, the side of the plant the dummy stands on.
        assertEquals(1.4, dummy.launch.f_82479_, 1.0E-9);
    }

    @Test
    void bonkChoyPunchesAnAnimalOnlyOnceItHasTakenItAsItsTarget() {
        ExampleHost.World world = Scene.world();
        Scene.plant(world, "bonk_choy", 2, 0);
        Scene.Animal lamb = Scene.spawn(world, Scene.Animal.TYPE, 4.5, 0.5);
        world.tick(20);
        // An animal that has done nothing is not attacked within 20 ticks.
        assertTrue(untouched(lamb));
        // The player takes a hit whose source names the lamb, and within ten more ticks the lamb
        // must be hurt.
        world.player.m_6469_(world.level.damageSources().m_269333_(lamb), 1.0F);
        world.tick(10);
        assertFalse(untouched(lamb));
    }

    @Test
    void powerLilyBoostsPlantsWithinEighteenAfterTwentyTicksThenAfterItsRest() {
        ExampleHost.World world = world();
        PowerLilyEntity lily = Scene.plant(world, "power_lily", 0, 0);
        LivingEntity near = Scene.plant(world, "bonk_choy", 18, 0);
        LivingEntity far = Scene.plant(world, "bonk_choy", 0, 19);
        Scene.Animal lamb = Scene.spawn(world, Scene.Animal.TYPE, 3.5, 3.5);
        PowerLilyEntity lone = Scene.plant(world, "power_lily", -40, 0);

        world.tick(19);
        // At tick 19 there is no boost yet; the first pulse comes on tick 20 and reaches the plant
        // exactly 18 away.
        assertEquals(0, boost(near));
        world.tick(1);
        assertTrue(boost(near) >= 119);
        // The plant 19 away, the animal, the lily itself and the distant second lily all stay
        // unboosted.
        assertEquals(0, boost(far) + boost(lamb) + boost(lily) + boost(lone));
        assertEquals(0, lone.getBoostTicks());

        world.tick(70);
        // This plant goes in at tick 90, after the first pulse. It gets nothing through tick 193
        // and is boosted on tick 194, so pulses are 174 ticks apart.
        LivingEntity late = Scene.plant(world, "bonk_choy", 0, -10);
        world.tick(103);
        assertEquals(0, boost(late));
        world.tick(1);
        assertTrue(boost(late) >= 119);
    }

    @Test
    void weedShootsSeedsEveryHundredTwentyTicksAndClosesInToWhip() {
        ExampleHost.World world = world();
        WeedEntity weed = Scene.plant(world, "weed", 0, 0);
        Dummy dummy = dummy(world, 12.5, 0.5);
        // Over 130 ticks exactly two seeds appear, spawned 120 ticks apart.
        List<Long> seeds = new ArrayList<>(spawned(world, 130, WeedSeedEntity.class).values());
        assertEquals(2, seeds.size(), seeds.toString());
        assertEquals(120L, seeds.get(1) - seeds.get(0));
        // The first hit is the seed; until the next seed every hit is a whip from close by.
        List<float[]> hits = dummy.hits.stream().filter(h -> h[0] < seeds.get(1)).toList();
        // The first hit comes within 5 ticks of the first seed and deals 10 or 15.
        assertTrue(hits.get(0)[0] - seeds.get(0) <= 5 && tier(hits.get(0)[1], 10, 15));
        // More than three later hits, each of 15 or 25, land before the second seed.
        assertTrue(hits.size() > 3 && hits.subList(1, hits.size()).stream().allMatch(h -> tier(h[1], 15, 25)));
        assertTrue(weed.m_20270_(dummy) < 2.6, "" + weed.m_20270_(dummy));
    }

    private static List<Item> drops(ExampleHost.World world) {
        // Lists items in Scene.all order; callers compare against ordered lists.
        return Scene.all(world.level, ItemEntity.class).stream().map(e -> e.getItem().m_41720_()).toList();
    }

    @Test
    void weedDonsAVaseAtHalfHealthOrATemporaryPotWhileItHoldsABanner() {
        ExampleHost.World world = world();
        WeedEntity weed = Scene.plant(world, "weed", 0, 0);
        WeedEntity idle = Scene.plant(world, "weed", 0, 8);
        WeedEntity bearer = bannerWeed(world, 8, 0);
        DamageSource hit = world.level.damageSources().m_269264_();
        // At 58 health no vase appears, while at 57 one does.
        weed.m_21153_(58.0F);
        idle.m_21153_(57.0F);
        bearer.m_21153_(57.0F);
        world.tick(1);
        assertFalse(weed.hasVase());
        assertEquals(938.0F, idle.getVaseHealth());
        // A weed carrying a banner gets a 224 temporary pot instead of a vase.
        assertEquals(224.0F, bearer.getTemporaryPotHealth());
        assertFalse(bearer.hasVase());

        weed.m_21153_(57.0F);
        world.tick(1);
        assertEquals(938.0F, weed.getVaseHealth());
        // Two attributes read 0.2542 and 0.95 while the vase is worn.
        assertEquals(0.2542, weed.getAttributeValue(Attributes.f_22279_), 1.0E-9);
        assertEquals(0.95, weed.getAttributeValue(Attributes.f_22278_), 1.0E-9);
        weed.m_6469_(hit, 100.0F);
        // The vase absorbs the whole 100: 938 − 100 = 838, and health stays at 57.
        assertEquals(838.0F, weed.getVaseHealth());
        assertEquals(57.0F, weed.m_21223_());
        weed.m_6469_(hit, 858.0F);
        assertEquals(0.0F, weed.getVaseHealth());
        // 858 against the remaining 838 of the vase empties it and lets 20 through: 57 − 20 = 37.
        // The attribute then returns to 0.31.
        assertEquals(37.0F, weed.m_21223_());
        assertEquals(0.31, weed.getAttributeValue(Attributes.f_22279_), 1.0E-9);

        // Both items were put on during the first tick. They are still present 359 ticks later and
        // gone on the next tick.
        world.tick(358);
        assertTrue(idle.hasVase() && bearer.hasTemporaryPotArmor());
        world.tick(1);
        assertFalse(idle.hasVase() || bearer.hasTemporaryPotArmor());
        assertEquals(0.31, idle.getAttributeValue(Attributes.f_22279_), 1.0E-9);
    }

    @Test
    void weedWearsAGivenShieldOrPotAndShearsTakeOneLayerOffAtATime() {
        ExampleHost.World world = world();
        WeedEntity weed = Scene.plant(world, "weed", 0, 0);
        DamageSource hit = world.level.damageSources().m_269264_();
        // A stack of two shields; handing one over leaves a count of 1 and gives a 460 shield.
        ItemStack shields = new ItemStack(Items.f_42740_, 2);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, shields);
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        assertEquals(460.0F, weed.getShieldHealth());
        assertEquals(1, shields.m_41613_());
        weed.m_6469_(hit, 500.0F);
        assertEquals(0.0F, weed.getShieldHealth());
        // 500 against the 460 shield lets 40 through, leaving health at 74.
        assertEquals(74.0F, weed.m_21223_());

        use(world.player, weed, Items.f_42618_);
        assertEquals(224.0F, weed.getPotHealth());
        weed.m_6469_(hit, 24.0F);
        // The pot takes all 24 points, so health is unchanged.
        assertEquals(200.0F, weed.getPotHealth());
        assertEquals(74.0F, weed.m_21223_());
        ItemStack shears = new ItemStack(Items.f_42574_);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, shears);
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        assertEquals(0.0F, weed.getPotHealth());
        // One shears use removes only the pot and costs one point of durability.
        assertEquals(1, shears.getDamageValue());
        use(world.player, weed, Items.f_42740_);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, shears);
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        // Shears damage ends at 3 after removing the pot, the shield and the banner, so one of
        // these two uses wears nothing.
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        assertFalse(weed.hasShield());
        world.player.setItemInHand(InteractionHand.MAIN_HAND, crossBanner(0));
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, shears);
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        assertFalse(weed.isBannerMode());
        // The first shield, broken by damage, drops nothing; the drops are the pot, the second
        // shield and the banner, in that order.
        assertEquals(List.of(Items.f_42618_, Items.f_42740_, Items.RED_BANNER), drops(world));
        assertEquals(3, shears.getDamageValue());
    }

    @Test
    void hurtWeedWithItsArmourOnCooldownSendsFourHealSunsEveryHundredEightyTicks() {
        ExampleHost.World world = world();
        WeedEntity weed = Scene.plant(world, "weed", 0, 0);
        weed.m_21153_(50.0F);
        world.tick(1);
        assertTrue(weed.hasVase());
        // While the vase is on, no heal suns are sent.
        assertTrue(Scene.all(world.level, HealSunEntity.class).isEmpty());
        use(world.player, weed, Items.f_42574_);
        // Shearing the vase drops exactly one item.
        assertEquals(List.of(Items.f_271478_), drops(world));

        Map<HealSunEntity, Long> suns = spawned(world, 30, HealSunEntity.class);
        assertEquals(4, suns.size());
        long first = suns.values().iterator().next();
        // All four suns appear on the same tick, and the weed heals above 90.
        assertTrue(suns.values().stream().allMatch(t -> t == first));
        assertTrue(weed.m_21223_() > 90.0F);
        weed.m_21153_(50.0F);
        Map<HealSunEntity, Long> more = spawned(world, 160, HealSunEntity.class);
        more.keySet().removeAll(suns.keySet());
        assertEquals(4, more.size());
        // Hurt again, the weed sends the next batch exactly 180 ticks after the first.
        assertTrue(more.values().stream().allMatch(t -> t == first + 180), more.values().toString());
    }

    @Test
    void bannerWeedKeepsACopyAndEveryEightyTicksSendsSunsToItsOwnersHurtPlantsWithinTwelve() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(0.5, 1.0, 3.5);
        WeedEntity weed = Scene.plant(world, "weed", 0, 0);
        LivingEntity near = Scene.plant(world, "bonk_choy", 10, 0);
        LivingEntity far = Scene.plant(world, "bonk_choy", -13, 0);
        ItemStack banners = crossBanner(0);
        banners.m_41764_(3);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, banners);
        world.player.interactOn(weed, InteractionHand.MAIN_HAND);
        // Of a stack of three banners, the weed keeps one equal copy and two stay in hand.
        assertEquals(2, banners.m_41613_());
        assertEquals(1, weed.getBannerStack().m_41613_());
        assertTrue(ItemStack.m_150942_(banners, weed.getBannerStack()));
        near.m_21153_(1.0F);
        far.m_21153_(1.0F);
        long start = world.level.m_46467_();

        Map<HealSunEntity, Long> suns = spawned(world, 70, HealSunEntity.class);
        // No suns appear during the first 70 ticks.
        assertEquals(List.of(), suns.values().stream().map(t -> t - start).toList());
        suns = spawned(world, 50, HealSunEntity.class);
        // Three suns appear at tick 80 and heal the plant 10 away to full; the plant 13 away stays
        // at 1, as it does again at tick 160.
        assertEquals(List.of(80L, 80L, 80L), suns.values().stream().map(t -> t - start).toList());
        assertEquals(near.m_21233_(), near.m_21223_());
        near.m_21153_(1.0F);
        suns = spawned(world, 80, HealSunEntity.class);
        assertEquals(List.of(160L, 160L, 160L), suns.values().stream().map(t -> t - start).toList());
        assertEquals(1.0F, far.m_21223_());
    }

    @Test
    void ownerCyclesFollowStayWanderWithActionBarMessagesAndStayNeedsAMatchingBanner() {
        ExampleHost.World world = Scene.world();
        WeedEntity weed = bannerWeed(world, 2, 0);
        ServerPlayer other = join(world, "Other", 3.5, 1.5);
        // Another player's use changes nothing and sends no messages.
        use(other, weed, Items.DANDELION);
        assertEquals(0, weed.getBannerCommandMode());
        assertTrue(other.messages.isEmpty() && world.player.messages.isEmpty());

        Scene.useOn(world.player, world.level, crossBanner(1), new BlockPos(6, 0, 0), Direction.UP);
        for (int i = 0; i < 3; i++) {
            use(world.player, weed, Items.DANDELION);
        }
        Scene.useOn(world.player, world.level, crossBanner(0), new BlockPos(-8, 0, 0), Direction.UP);
        use(world.player, weed, Items.DANDELION);
        assertEquals(1, weed.getBannerCommandMode());
        // While only the colour-1 banner is placed, the first use is refused in red. The next two
        // give wander and follow. After a colour-0 banner is placed, the fourth use stays and the
        // mode becomes 1.
        assertEquals(List.of("no matching banner on ground", "wander around", "follow me", "stay here"),
                world.player.messages.stream().map(Component::getString).toList());
        assertEquals(ChatFormatting.RED.getColor(), world.player.messages.get(0).getColor());
        assertNull(world.player.messages.get(3).getColor());

        // With its banner gone the weed falls back to following its owner.
        world.level.removeBlock(new BlockPos(-8, 1, 0));
        world.player.m_6034_(2.5, 1.0, 12.5);
        world.tick(60);
        assertEquals(0, weed.getBannerCommandMode());
        assertTrue(weed.m_20270_(world.player) < 5.0, "" + weed.m_20270_(world.player));
    }

    @Test
    void boostedBannerWeedSummonsFourDandelionsOnAVisibleTargetAndNoMore() {
        ExampleHost.World world = Scene.world();
        WeedEntity weed = bannerWeed(world, 0, 0);
        Scene.plant(world, "power_lily", 0, 3);
        // By tick 21 the lily's tick-20 pulse has boosted the weed.
        world.tick(21);
        Dummy target = dummy(world, 20.5, 0.5);
        Map<DandelionWeedEntity, Long> summoned = spawned(world, 30, DandelionWeedEntity.class);
        assertEquals(4, summoned.size());
        assertEquals(1, summoned.values().stream().distinct().count());
        // All four summoned dandelions appear on one tick, each storing the dummy as its target
        // and the banner weed as its summoner.
        assertTrue(summoned.keySet().stream().allMatch(d -> d.getTargetUuid().get().equals(target.m_20148_())
                && d.getSummonerUuid().get().equals(weed.m_20148_())));
    }

    @Test
    void dandelionRunsToItsTargetAndBlastsHostilesWithinFourButNeverItsOwnerOrAllies() {
        ExampleHost.World world = Scene.world();
        WeedEntity weed = bannerWeed(world, 0, 0);
        Dummy target = dummy(world, 10.5, 0.5);
        Dummy near = Scene.spawn(world, Dummy.TYPE, 12.5, 2.5);
        Scene.Animal lamb = Scene.spawn(world, Scene.Animal.TYPE, 11.5, -1.5);
        LivingEntity ally = Scene.plant(world, "heal_flower", 9, 2);
        world.player.m_6034_(9.5, 1.0, -2.5);
        Map<DandelionWeedEntity, Long> summoned = spawned(world, 1, DandelionWeedEntity.class);
        // An unboosted banner weed summons a single dandelion within one tick.
        assertEquals(1, summoned.size());
        DandelionWeedEntity dandelion = summoned.keySet().iterator().next();

        int ticks = 0;
        // The ticks++ guard caps the wait at 100 ticks.
        while (dandelion.getExplodeTicks() == 0 && ticks++ < 100) {
            world.tick(1);
        }
        assertTrue(dandelion.m_20270_(target) < 1.8, "" + dandelion.m_20270_(target));
        world.tick(14);
        assertFalse(dandelion.m_213877_());
        // Fourteen ticks after the fuse starts, the dandelion is still present and no 200 hit has
        // landed.
        assertFalse(target.hits.stream().anyMatch(h -> h[1] == 200.0F));
        world.tick(1);
        assertTrue(dandelion.m_213877_());
        // The blast lands on tick 15 and is credited to the summoning weed, hitting the target
        // exactly once for 200.
        assertEquals(List.of(200.0F), target.amountsFrom(weed).stream().filter(a -> a == 200.0F).toList());
        assertEquals(List.of(200.0F), near.amountsFrom(weed));
        world.tick(1);
        // The free dummy 2 away is pushed outward, beyond x = 12.6, on the following tick.
        assertTrue(near.m_20185_() > 12.6, "" + near.m_20185_());
        // The animal, the allied plant, the player and the weed are all untouched.
        assertTrue(untouched(lamb) && untouched(ally) && untouched(world.player) && untouched(weed));
    }

    @Test
    void dandelionFizzlesAfterThreeHundredSixtyTicksOrOnceItsTargetIsGone() {
        for (boolean gone : new boolean[] {false, true}) {
            ExampleHost.World world = Scene.world();
            bannerWeed(world, 0, 0);
            Dummy target = dummy(world, 12.5, 0.5);
            DandelionWeedEntity dandelion = spawned(world, 1, DandelionWeedEntity.class).keySet().iterator().next();
            // Clearing two blocks and moving the target down into the hole keeps the dandelion
            // from ever reaching it.
            world.level.setBlock(new BlockPos(12, -2, 0), Blocks.AIR.m_49966_());
            world.level.setBlock(new BlockPos(12, -1, 0), Blocks.AIR.m_49966_());
            target.m_6034_(12.5, -2.0, 0.5);
            // After 359 ticks, or after 100 ticks followed by the target's removal, the dandelion
            // is still present; one tick later it is gone without having hit anything.
            world.tick(gone ? 100 : 359);
            assertFalse(dandelion.m_213877_());
            if (gone) {
                target.m_146870_();
            }
            world.tick(1);
            assertTrue(dandelion.m_213877_());
            assertTrue(target.hits.isEmpty());
        }
    }

    @Test
    void bannerWeedRalliesTheThreeNearestWeedsOfItsOwnerForThirtyPercentMoreDamage() {
        ExampleHost.World world = Scene.world();
        WeedEntity banner = bannerWeed(world, 0, 0);
        List<WeedEntity> weeds = new ArrayList<>();
        // Weeds at distances 2, 3 and 4 are the three nearest and hit for 13 or 19.5. The ones at
        // 5 and 13 hit for 10 or 15, as does the banner weed itself.
        for (int z : new int[] {2, -3, 4, -5, 13}) {
            weeds.add(Scene.plant(world, "weed", 0, z));
        }
        Dummy target = dummy(world, 10.5, 0.5);
        world.tick(10);
        for (int i = 0; i < 5; i++) {
            float first = target.amountsFrom(weeds.get(i)).get(0);
            assertTrue(i < 3 ? tier(first, 13, 19.5F) : tier(first, 10, 15), i + ": " + first);
        }
        assertTrue(tier(target.amountsFrom(banner).get(0), 10, 15));
    }

    @Test
    void playerNearOneOfTheirOwnBannerWeedsDealsThirtyPercentMoreDamage() {
        ExampleHost.World world = Scene.world();
        bannerWeed(world, 10, 0);
        ServerPlayer other = join(world, "Other", 9.5, 2.5);
        List<Dummy> dummies = List.of(dummy(world, 4.5, 4.5), dummy(world, 4.5, 6.5), dummy(world, 4.5, 8.5));
        // The same attribute is given a base value of 10 on both players.
        world.player.m_21051_(Attributes.f_22281_).m_22100_(10.0);
        other.m_21051_(Attributes.f_22281_).m_22100_(10.0);
        world.player.attack(dummies.get(0));
        other.attack(dummies.get(1));
        world.player.m_6034_(-2.0, 1.0, 0.5);
        world.player.attack(dummies.get(2));
        // Only the owner near the banner weed deals 13; the other player nearby, and the owner
        // after moving away, deal 10.
        assertEquals(List.of(13.0F, 10.0F, 10.0F), dummies.stream().map(d -> d.m_21233_() - d.m_21223_()).toList());
    }

    @Test
    void weedWithNoTargetOrBannerDutyWalksToRandomSpotsWithinTenAndPausesBetween() {
        ExampleHost.World world = world();
        WeedEntity weed = Scene.plant(world, "weed", 0, 0);
        // The lamb stands on a block above the weed's reach, so no shove ever moves the weed.
        world.level.setBlock(new BlockPos(2, 4, 0), Blocks.STONE.m_49966_());
        Scene.spawn(world, Scene.Animal.TYPE, 2.5, 0.5).m_6034_(2.5, 5.0, 0.5);
        world.level.setBlock(new BlockPos(0, -2, 3), Blocks.AIR.m_49966_());
        world.level.setBlock(new BlockPos(0, -1, 3), Blocks.AIR.m_49966_());
        // The dummy sits in a cleared hole below the weed's reach, so it never becomes a target.
        dummy(world, 0.5, 3.5).m_6034_(0.5, -2.0, 3.5);
        List<Vec3> starts = new ArrayList<>();
        List<Long> pauses = new ArrayList<>();
        Vec3 last = weed.m_20182_();
        long still = 0;
        for (int i = 0; i < 400; i++) {
            world.tick(1);
            Vec3 now = weed.m_20182_();
            // A per-tick displacement measure above 2.5E-3 counts as moving.
            boolean moving = now.m_82546_(last).m_165925_() > 2.5E-3;
            // A walk starts when the weed moves after at least one still tick; its start point and
            // the length of the preceding pause are recorded.
            if (moving && (starts.isEmpty() || still > 0)) {
                starts.add(last);
                pauses.add(still);
            }
            if (!starts.isEmpty()) {
                Vec3 from = starts.get(starts.size() - 1);
                // While walking, the weed stays within 10.5 on x and z of where that walk began.
                assertTrue(Math.abs(now.f_82479_ - from.f_82479_) <= 10.5 && Math.abs(now.f_82481_ - from.f_82481_) <= 10.5);
            }
            still = moving ? 0 : still + 1;
            last = now;
        }
        assertTrue(starts.size() >= 2, pauses.toString());
        // The first pause is whatever preceded the first walk; every later pause is at least 30
        // ticks.
        assertTrue(pauses.subList(1, pauses.size()).stream().allMatch(p -> p >= 30), pauses.toString());
    }
}
