/*
 * Drives the raid that reading a raid letter starts. A 40-tick read marks the letter and opens a
 * countdown boss bar. Ten timed waves of monsters then spawn on a ring around the player, and a
 * finished raid spends one letter. Every test assigns the shared world field first, and leave()
 * removes that world's player afterwards so no raid runs on into the next test. Time moves only
 * through tick(), and results are read through bar(), mobs() and messages().
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.entity.monster.Pillager;
import net.minecraft.world.entity.monster.Skeleton;
import net.minecraft.world.entity.monster.Vindicator;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class RaidTest {
    /**
     * Each test must assign this before anything else, since leave() uses it after every test.
     */
    private ExampleHost.World world;

    /** Raids are kept by player UUID beyond one world: the player leaves, so this world's raid ends. */
    @AfterEach
    void leave() {
        world.server.m_6846_().remove(world.player);
        tick(1);
    }

    /**
     * Builds a letter stack of count items carrying one int tag. The bar's raid number comes from
     * it: in these tests RaidMessageId 5 shows Raid 3 and 20 shows Raid 10, while RaidHierarchy 4
     * shows Raid 4 and 15 shows Raid 10.
     */
    private static ItemStack letter(String key, int value, int count) {
        ItemStack stack = new ItemStack(Scene.item("raid_message"), count);
        stack.m_41784_().m_128405_(key, value);
        return stack;
    }

    /** The player starts reading the letter in its main hand. */
    private static void read(Player player, ItemStack letter) {
        player.setItemInHand(InteractionHand.MAIN_HAND, letter);
        letter.use(player.m_9236_(), player, InteractionHand.MAIN_HAND);
    }

    /** The raid runs on the server alone, so its tests tick only the server. */
    private void tick(int ticks) {
        world.server.tick(ticks);
    }

    /**
     * Answers the name of the most recently added boss bar the player sees, or null when there is
     * none.
     */
    private String bar() {
        List<ServerBossEvent> bars = world.player.bossBars;
        return bars.isEmpty() ? null : bars.get(bars.size() - 1).getName().getString();
    }

    private List<Mob> mobs() {
        return Scene.all(world.level, Mob.class);
    }

    private List<String> messages() {
        return world.player.messages.stream().map(Component::getString).toList();
    }

    @Test
    void readingALetterForFortyTicksStartsTheRaidCountdown() {
        world = Scene.world();
        ItemStack letter = letter("RaidMessageId", 5, 1);
        read(world.player, letter);
        // After 39 ticks of reading nothing is marked and no bar shows; the 40th tick starts the
        // raid.
        tick(39);
        assertFalse(letter.m_41783_().m_128441_("PvZRaidActive"));
        assertEquals(null, bar());

        tick(1);
        CompoundTag tag = letter.m_41783_();
        assertTrue(tag.m_128471_("PvZRaidActive"));
        assertTrue(tag.m_128403_("PvZRaidToken"));
        // The countdown is 280 ticks, shown as 14s, and its progress is 279/280 because one tick
        // has already run. After 259 more ticks, 20 remain, shown as 1s; 20 more end it and wave 1
        // shows its 2:00 timer.
        assertEquals("Garden Raid 3 starts in 14s", bar());
        assertEquals(279 / 280.0F, world.player.bossBars.get(0).getProgress(), 1e-6);
        tick(259);
        assertEquals("Garden Raid 3 starts in 1s", bar());
        tick(20);
        assertEquals("Garden Raid 3 - Wave 1/10  2:00", bar());
        // The letter, still being read, is marked active: it neither starts a raid again nor is refused.
        assertEquals(List.of(), messages());
    }

    @Test
    void aReleasedLetterStartsNothingAndASecondLetterIsRefusedOncePerSixtyTicks() {
        world = Scene.world();
        ItemStack first = letter("RaidHierarchy", 15, 1);
        read(world.player, first);
        tick(39);
        // Letting go at tick 39 starts nothing, so the 40 ticks must be one continuous read.
        world.player.stopUsingItem();
        tick(5);
        assertEquals(null, bar());

        read(world.player, first);
        // Of these 60 ticks, 40 start the raid and 20 run the countdown, leaving 260 ticks, shown
        // as 13s.
        tick(60);
        assertEquals("Garden Raid 10 starts in 13s", bar());
        world.player.stopUsingItem();
        ItemStack second = letter("RaidMessageId", 1, 1);
        read(world.player, second);
        // Reading a second letter while the raid runs is refused in chat: one message after 100
        // ticks, a second one tick later. The second letter never becomes active and no second bar
        // opens.
        tick(100);
        assertEquals(List.of("Your raid is already active."), messages());
        tick(1);
        assertEquals(2, messages().size());
        assertFalse(second.m_41783_().m_128441_("PvZRaidActive"));
        assertEquals(1, world.player.bossBars.size());
    }

    @Test
    void tenWavesOfMonstersComeFromTheRingAndThenTheLetterIsSpent() {
        world = Scene.world();
        // Grass from -90 to 90 gives the spawn ring soil to land on.
        world.level.fill(new BlockPos(-90, 0, -90), new BlockPos(90, 0, 90), Blocks.GRASS_BLOCK.m_49966_());
        ItemStack letters = letter("RaidHierarchy", 4, 2);
        read(world.player, letters);
        tick(40);
        world.player.stopUsingItem();
        // The raid starts at tick 40, and 279 more ticks show wave 1 with no mobs yet; the next
        // tick spawns them.
        tick(279);
        assertEquals("Garden Raid 4 - Wave 1/10  2:00", bar());
        assertEquals(List.of(), mobs());

        tick(1);
        List<Mob> wave = mobs();
        // Wave 1 brings 18 mobs, 7 from each of the two checked groups. Each stands 67 to 85
        // blocks across the ground from the player's (0.5, 0.5), at y 1.0.
        assertEquals(18, wave.size());
        assertEquals(7, wave.stream().filter(m -> m instanceof Zombie || m instanceof Skeleton || m instanceof Phantom).count());
        assertEquals(7, wave.stream().filter(m -> m instanceof Pillager || m instanceof Vindicator).count());
        for (Mob mob : wave) {
            double distance = Math.hypot(mob.m_20185_() - 0.5, mob.m_20189_() - 0.5);
            assertTrue(distance >= 67.0 && distance <= 85.0, "distance " + distance);
            assertEquals(1.0, mob.m_20186_());
            assertSame(world.player, mob.m_5448_());
        }
        // Killing one mob takes 8 seconds off the wave timer, from 2:00 to 1:52.
        wave.get(0).m_6469_(world.level.damageSources().m_269264_(), 1000.0F);
        assertEquals("Garden Raid 4 - Wave 1/10  1:52", bar());
        // 1:52 is 2240 ticks; after 2238 the bar still reads 0:01, and the next tick begins wave
        // 2.
        tick(2238);
        assertEquals("Garden Raid 4 - Wave 1/10  0:01", bar());
        tick(1);
        assertEquals("Garden Raid 4 - Wave 2/10  2:00", bar());

        Set<EntityType<?>> spawned = new HashSet<>();
        for (int w = 2; w <= 10; w++) {
            int before = mobs().size();
            tick(1);
            // Wave w adds 6 * (3 + w / 2) mobs with integer division: 24 for waves 2 and 3, up to
            // 48 for wave 10. Killing them all ends the wave, so the next one shows one tick
            // later.
            assertEquals(6 * (3 + w / 2), mobs().size() - before, "wave " + w);
            mobs().forEach(m -> spawned.add(m.getType()));
            mobs().forEach(m -> m.m_6469_(world.level.damageSources().m_269264_(), 1000.0F));
            if (w < 10) {
                tick(1);
                assertEquals("Garden Raid 4 - Wave " + (w + 1) + "/10  2:00", bar());
            }
        }
        // This one entity type never appears in any wave.
        assertFalse(spawned.contains(EntityType.f_20565_));
        // Once wave 10 is cleared the bar closes and one of the two letters is spent; the
        // remaining one loses both its active flag and its token.
        tick(1);
        assertEquals(null, bar());
        assertEquals(1, letters.m_41613_());
        assertFalse(letters.m_41783_().m_128441_("PvZRaidActive"));
        assertFalse(letters.m_41783_().m_128441_("PvZRaidToken"));
    }

    @Test
    void groundOnTheRingMoreThanTenBelowThePlayerTakesNoMonstersAndLeavingEndsTheRaid() {
        world = Scene.world();
        // The stone at y 11 lifts the player to 12, so the ground at y 0 on the ring lies more
        // than 10 below.
        world.level.setBlock(new BlockPos(0, 11, 0), Blocks.STONE.m_49966_());
        world.player.m_6034_(0.5, 12.0, 0.5);
        ItemStack letter = letter("RaidMessageId", 20, 1);
        read(world.player, letter);
        tick(340);
        // 340 ticks are 40 of reading, 280 of countdown and 20 of wave 1, so the timer shows 1:59,
        // and no mobs spawn.
        assertEquals("Garden Raid 10 - Wave 1/10  1:59", bar());
        assertEquals(List.of(), mobs());

        world.server.m_6846_().remove(world.player);
        tick(1);
        assertEquals(null, bar());
        // The raid ends when the player leaves, yet the letter keeps its active flag.
        assertTrue(letter.m_41783_().m_128471_("PvZRaidActive"));

        // Back on the server, the letter of the raid that ended starts a new one.
        world.server.m_6846_().placeNewPlayer(world.player, world.level);
        // The earlier read is ended first so that read() starts a new one.
        world.player.stopUsingItem();
        read(world.player, letter);
        tick(40);
        assertEquals("Garden Raid 10 starts in 14s", bar());
    }

    @Test
    void aPlayerWhoPassesIntoAnotherLevelMeetsTheNextWaveThere() {
        world = Scene.world();
        // The raid starts in the first level, then the player moves to a second level with its own
        // grass floor. After 280 more ticks wave 1's 18 mobs appear there and none in the first
        // level.
        ServerLevel other = world.server.createLevel();
        other.fill(new BlockPos(-90, 0, -90), new BlockPos(90, 0, 90), Blocks.GRASS_BLOCK.m_49966_());
        read(world.player, letter("RaidHierarchy", 4, 1));
        tick(40);
        world.player.changeLevel(other);
        tick(280);
        assertEquals(18, Scene.all(other, Mob.class).size());
        assertEquals(List.of(), mobs());
    }

    /**
     * Renders one client frame and answers the texture draws it recorded, in draw order.
     */
    private static List<GuiGraphics.Blit> frame() {
        return Minecraft.m_91087_().renderFrame(0.0F, 0, 0).drawn(GuiGraphics.Blit.class);
    }

    @Test
    void theLetterBeingReadSlidesUpOnScreenUnlessAScreenIsOpen() {
        world = Scene.world();
        Minecraft minecraft = Minecraft.m_91087_();
        // Used whenever the letter's texture tag is missing or is not a valid location, as with
        // "Not A Location" below.
        ResourceLocation fallback = LightningReed.id("textures/gui/parchment_examples/raid_messages/day/raid_01_welcome_mail.png");
        ItemStack letter = letter("RaidMessageId", 1, 1);
        assertEquals(List.of(), frame());

        read(world.localPlayer, letter);
        GuiGraphics.Blit blit = frame().get(0);
        assertEquals(fallback, blit.texture());
        // In the 480 by 270 window the letter is drawn 370 by 232, centred across: (480 - 370) / 2
        // = 55. It starts at y 228 and rises, to 123 after 15 ticks and 19 after 35.
        assertEquals(List.of(55, 228, 370, 232), List.of(blit.x(), blit.y(), blit.width(), blit.height()));
        world.tick(15);
        assertEquals(123, frame().get(0).y());
        world.tick(20);
        assertEquals(19, frame().get(0).y());

        minecraft.resize(1000, 600);
        blit = frame().get(0);
        // At 1000 by 600 the letter grows to 520 by 325 and stays centred: (1000 - 520) / 2 = 240.
        assertEquals(List.of(240, 137, 520, 325), List.of(blit.x(), blit.y(), blit.width(), blit.height()));
        minecraft.resize(480, 270);
        letter.m_41783_().m_128359_("RaidMessageTexture", "pvz_endless_war:textures/gui/night.png");
        assertEquals(LightningReed.id("textures/gui/night.png"), frame().get(0).texture());
        letter.m_41783_().m_128359_("RaidMessageTexture", "Not A Location");
        assertEquals(fallback, frame().get(0).texture());

        // Any open screen hides the overlay; the screen is cleared afterwards.
        minecraft.setScreen(new Screen(Component.m_237119_()) {
        });
        assertEquals(List.of(), frame());
        minecraft.setScreen(null);
    }
}
