/*
 * Checks the mailbox block end to end: placement and shape, the stored mail slot mirrored into the
 * level-wide MailboxRegistryData, the menu and screen, renaming and sending through the screen's
 * buttons and packets, drops on replacement, timed letter delivery, reload, and notice particles.
 * place() uses the mailbox item on the block below, so each mailbox sits at y 1. open() uses the
 * mailbox on the server and ticks once so the client screen receives its list, and listed() reads
 * that list back from a rendered frame. record() finds one mailbox's compound in the registry's
 * saved form by its packed position, which lets tests read fields such as NextRaidMessageTime that
 * the registry saves.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calvifen.lightningreed.block.MailboxBlock;
import calvifen.lightningreed.block.entity.MailboxBlockEntity;
import calvifen.lightningreed.client.MailboxClientData;
import calvifen.lightningreed.client.MailboxScreen;
import calvifen.lightningreed.mailbox.MailboxNetwork;
import calvifen.lightningreed.mailbox.MailboxRegistryData;
import calvifen.lightningreed.menu.MailboxMenu;
import calvifen.lightningreed.particle.BambooStrikeBallParticleType;
import example.ExampleHost;
import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.particle.Particle;
import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;

class MailboxTest {
    /**
     * Uses the item on the top face of the block below, so the mailbox lands at y 1 and that
     * position is returned.
     */
    private static BlockPos place(ExampleHost.World world, int x, int z) {
        BlockPos pos = new BlockPos(x, 1, z);
        Scene.useOn(world.player, world.level, new ItemStack(Scene.item("mailbox")), pos.m_7495_(), Direction.UP);
        return pos;
    }

    private static MailboxBlockEntity mailbox(Level level, BlockPos pos) {
        return (MailboxBlockEntity) level.m_7702_(pos);
    }

    private static boolean hasMail(Level level, BlockPos pos) {
        return level.m_8055_(pos).m_61143_(MailboxBlock.HAS_MAIL);
    }

    /**
     * Calls the block's use method directly with a hit at the block's centre on the top face.
     * Passing the client or the server level picks the side.
     */
    private static InteractionResult use(Level level, Player player, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        return state.m_60734_().m_6227_(state, level, pos, player, InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.m_82512_(pos), Direction.UP, pos, false));
    }

    /** Opens the mailbox as the server player and answers the client's screen, ticked once so the list is in. */
    private static MailboxScreen open(ExampleHost.World world, BlockPos pos) {
        // The single tick lets the server's reply reach the client, so the screen's list is filled
        // before the test reads it.
        use(world.level, world.player, pos);
        world.tick(1);
        return (MailboxScreen) Minecraft.m_91087_().f_91080_;
    }

    /**
     * Finds the first widget whose label matches, and throws if there is none.
     */
    private static Button button(MailboxScreen screen, String label) {
        return (Button) screen.widgets().stream().filter(w -> w.getMessage().getString().equals(label)).findFirst().orElseThrow();
    }

    /** The names drawn in the screen's list, top to bottom. */
    private static List<String> listed(MailboxScreen screen) {
        // List rows are drawn in the column at leftPos + 76, with their text at +7 from it. Only
        // text below topPos + 48 is kept.
        int left = screen.getLeftPos() + 76;
        return Minecraft.m_91087_().renderFrame(0, 0, 0).drawn(GuiGraphics.Text.class).stream()
                .filter(t -> t.x() == left + 7 && t.y() > screen.getTopPos() + 48).map(t -> t.text()).toList();
    }

    private static void clickRow(MailboxScreen screen, int row) {
        // Rows are 18 pixels apart, starting 4 below topPos + 48. The +5 lands inside the row, so
        // row 1 is clicked at topPos + 75.
        screen.m_6375_(screen.getLeftPos() + 90, screen.getTopPos() + 48 + 4 + row * 18 + 5, 0);
    }

    /**
     * A letter stack tagged with an id, a period, and a texture path built from both. Send tests
     * compare these tags to decide whether stacks merge.
     */
    private static ItemStack letter(int id, String period, int count) {
        ItemStack stack = new ItemStack(Scene.item("raid_message"), count);
        stack.m_41784_().m_128405_("RaidMessageId", id);
        stack.m_41784_().m_128359_("RaidMessagePeriod", period);
        stack.m_41784_().m_128359_("RaidMessageTexture", "pvz_endless_war:textures/" + period + "/" + id + ".png");
        return stack;
    }

    private static CompoundTag record(ExampleHost.World world, BlockPos pos) {
        return record(MailboxRegistryData.get(world.level), pos);
    }

    private static CompoundTag record(MailboxRegistryData data, BlockPos pos) {
        // Scans the saved "Mailboxes" list, tag type 10 being compounds, for the entry whose "Pos"
        // equals the packed position. Returns null when there is none.
        for (var tag : data.m_7176_(new CompoundTag()).m_128437_("Mailboxes", 10)) {
            if (((CompoundTag) tag).m_128454_("Pos") == pos.m_121878_()) {
                return (CompoundTag) tag;
            }
        }
        return null;
    }

    @Test
    void placedMailboxFacesThePlayer() {
        ExampleHost.World world = Scene.world();
        // A yaw of 90 gives a mailbox facing EAST. One of the two items is used up.
        world.player.m_146922_(90.0F);
        ItemStack stack = new ItemStack(Scene.item("mailbox"), 2);
        assertEquals(InteractionResult.CONSUME, Scene.useOn(world.player, world.level, stack, new BlockPos(2, 0, 0), Direction.UP));

        BlockState state = world.level.m_8055_(new BlockPos(2, 1, 0));
        assertEquals(Direction.EAST, state.m_61143_(MailboxBlock.FACING));
        assertFalse(state.m_61143_(MailboxBlock.HAS_MAIL));
        assertInstanceOf(MailboxBlockEntity.class, world.level.m_7702_(new BlockPos(2, 1, 0)));
        assertEquals(1, stack.m_41613_());
        AABB east = state.getShape(world.level, new BlockPos(2, 1, 0)).toAabbs().get(0);
        // The east-facing box spans x 2.94/16 to 14.94/16, y 0 to 7/16 and z 0.25 to 0.75.
        assertEquals(List.of(2.94 / 16, 0.0, 0.25, 14.94 / 16, 7 / 16.0, 0.75),
                List.of(east.minX, east.minY, east.minZ, east.maxX, east.maxY, east.maxZ));
    }

    @Test
    void storedMailIsSavedMirroredAndTakenBackFromTheRegistry() {
        ExampleHost.World world = Scene.world();
        BlockPos pos = place(world, 2, 0);
        MailboxBlockEntity box = mailbox(world.level, pos);
        box.m_6836_(0, new ItemStack(Items.DANDELION, 3));
        box.setMailboxName("Home");
        // Filling the slot sets HAS_MAIL, and the name and item are mirrored into the registry at
        // once.
        assertTrue(hasMail(world.level, pos));
        assertEquals("Home", record(world, pos).m_128461_("Name"));
        assertEquals(3, MailboxRegistryData.get(world.level).getItem(pos).m_41613_());

        CompoundTag saved = box.save();
        assertEquals("Home", saved.m_128461_("MailboxName"));
        assertEquals(1, saved.m_128437_("Items", 10).size());

        // Taking all 3 out clears HAS_MAIL, and the registry record loses its "Item" key.
        box.m_7407_(0, 3);
        assertFalse(hasMail(world.level, pos));
        assertFalse(record(world, pos).m_128441_("Item"));

        // A record put into the registry before any block exists is picked up by a mailbox placed
        // later at that position, with its name, its item and the HAS_MAIL flag.
        MailboxRegistryData.get(world.level).put(new BlockPos(4, 1, 0), "Kept", new ItemStack(Items.DANDELION));
        BlockPos kept = place(world, 4, 0);
        assertEquals("Kept", mailbox(world.level, kept).getMailboxName());
        assertEquals(Items.DANDELION, mailbox(world.level, kept).m_8020_(0).m_41720_());
        assertTrue(hasMail(world.level, kept));
    }

    @Test
    void usingAMailboxOpensItsMenuAndScreenOnTheServerOnly() {
        ExampleHost.World world = Scene.world();
        BlockPos pos = place(world, 2, 0);
        mailbox(world.level, pos).setMailboxName("Post");

        // On the client side use returns SUCCESS but opens nothing. The server returns CONSUME and
        // opens both the menu and the client screen, titled with the mailbox name.
        assertEquals(InteractionResult.SUCCESS, use(world.clientLevel, world.localPlayer, pos));
        assertNull(Minecraft.m_91087_().f_91080_);
        assertEquals(InteractionResult.CONSUME, use(world.level, world.player, pos));
        MailboxMenu menu = assertInstanceOf(MailboxMenu.class, world.player.containerMenu);
        MailboxScreen screen = assertInstanceOf(MailboxScreen.class, Minecraft.m_91087_().f_91080_);
        assertEquals("Post", screen.getTitle().getString());
        assertEquals(pos, screen.getMenu().getMailboxPos());
        // 37 slots. Slot 0 is the mail slot, as the shift-click test below relies on.
        assertEquals(37, menu.f_38839_.size());
    }

    @Test
    void shiftClickMovesBetweenMailSlotAndInventoryWithinEightBlocks() {
        ExampleHost.World world = Scene.world();
        BlockPos pos = place(world, 2, 0);
        use(world.level, world.player, pos);
        MailboxMenu menu = (MailboxMenu) world.player.containerMenu;
        // Inventory index 9 shows up as menu slot 1.
        world.player.m_150109_().m_6836_(9, new ItemStack(Items.DANDELION, 5));

        // Shift-clicking slot 1 moves all 5 into the mail slot. Shift-clicking slot 0 sends them
        // back, and they land in inventory index 8.
        menu.clicked(1, 0, true, world.player);
        assertEquals(5, mailbox(world.level, pos).m_8020_(0).m_41613_());
        assertTrue(hasMail(world.level, pos));
        menu.clicked(0, 0, true, world.player);
        assertEquals(5, world.player.m_150109_().m_8020_(8).m_41613_());
        assertFalse(hasMail(world.level, pos));

        assertTrue(menu.m_6875_(world.player));
        // Moved to x 10.5 from the mailbox at x 2, the player can no longer use the menu.
        world.player.m_6034_(10.5, 1.0, 0.5);
        assertFalse(menu.m_6875_(world.player));
    }

    @Test
    void screenListsEveryMailboxSortedAndDropsBrokenEntries() {
        ExampleHost.World world = Scene.world();
        BlockPos own = place(world, 2, 0);
        mailbox(world.level, place(world, 0, 3)).setMailboxName("Barn");
        mailbox(world.level, place(world, 0, -3)).setMailboxName("Barn");
        mailbox(world.level, own).setMailboxName("Zoo");
        place(world, 3, 3);
        // A registry name at a spot with no mailbox block. Listing drops it from the registry.
        MailboxRegistryData.get(world.level).setName(new BlockPos(5, 1, 5), "Gone");

        MailboxScreen screen = open(world, own);
        // Names sort alphabetically and the default name is "Mailbox". Only three rows show at a
        // time, and the own mailbox "Zoo" is listed too.
        assertEquals(List.of("Barn", "Barn", "Mailbox"), listed(screen));
        // The two "Barn" entries tie on name, and (0,1,-3) comes before (0,1,3).
        assertEquals(List.of(new BlockPos(0, 1, -3), new BlockPos(0, 1, 3)),
                MailboxClientData.entries(own).subList(0, 2).stream().map(MailboxNetwork.Entry::pos).toList());
        assertFalse(MailboxRegistryData.get(world.level).contains(new BlockPos(5, 1, 5)));
        // One scroll step moves the list down by a single row.
        screen.m_6050_(0, 0, -1);
        assertEquals(List.of("Barn", "Mailbox", "Zoo"), listed(screen));
    }

    @Test
    void saveRenamesWithinEightBlocksAndTheListComesBackRenamed() {
        ExampleHost.World world = Scene.world();
        BlockPos pos = place(world, 2, 0);
        MailboxScreen screen = open(world, pos);
        EditBox name = (EditBox) screen.widgets().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
        screen.m_6375_(name.getX() + 100, name.getY() + 5, 0);
        for (int i = 0; i < 7; i++) {
            // Key 259 is pressed seven times, as many as the default name "Mailbox" has
            // characters.
            screen.m_7933_(259, 0, 0);
        }
        for (char c : "  Garden post  ".toCharArray()) {
            // Typed keys go to the box; E (the inventory key) must not close the screen.
            screen.m_7933_(Character.toUpperCase(c), 0, 0);
            screen.m_5534_(c, 0);
        }
        button(screen, "Save").onPress();
        world.tick(1);
        // Save keeps the screen open. The leading and trailing spaces are trimmed, and the list
        // comes back with the new name.
        assertEquals(screen, Minecraft.m_91087_().f_91080_);
        assertEquals("Garden post", mailbox(world.level, pos).getMailboxName());
        assertEquals(List.of("Garden post"), listed(screen));
        // After a resize the Save button still works and keeps the name. The EditBox is looked up
        // again after this.
        Minecraft.m_91087_().resize(480, 270);
        button(screen, "Save").onPress();
        assertEquals("Garden post", mailbox(world.level, pos).getMailboxName());
        name = (EditBox) screen.widgets().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();

        name.m_94144_("x".repeat(40));
        button(screen, "Save").onPress();
        // Names longer than 32 characters are cut to 32. A blank name falls back to "Mailbox".
        assertEquals("x".repeat(32), mailbox(world.level, pos).getMailboxName());
        name.m_94144_("   ");
        button(screen, "Save").onPress();
        assertEquals("Mailbox", mailbox(world.level, pos).getMailboxName());

        // From 9 blocks away, Save no longer renames.
        world.player.m_6034_(11.5, 1.0, 0.5);
        name.m_94144_("Far");
        button(screen, "Save").onPress();
        assertEquals("Mailbox", mailbox(world.level, pos).getMailboxName());
    }

    @Test
    void sendMovesTheSourceStackIntoTheChosenMailbox() {
        ExampleHost.World world = Scene.world();
        BlockPos source = place(world, 2, 0);
        BlockPos target = place(world, 0, 3);
        mailbox(world.level, source).setMailboxName("A");
        mailbox(world.level, target).setMailboxName("B");
        mailbox(world.level, source).m_6836_(0, letter(3, "day", 10));
        mailbox(world.level, target).m_6836_(0, letter(3, "day", 12));
        MailboxScreen screen = open(world, source);

        // Rows are sorted "A" then "B", so row 1 selects the target.
        clickRow(screen, 1);
        button(screen, "Send").onPress();
        // The letters match, so 4 are moved and the target stack stops at 16: 12 + 4 = 16, leaving
        // 10 - 4 = 6 at the source. The registry shows the new count.
        assertEquals(16, mailbox(world.level, target).m_8020_(0).m_41613_());
        assertEquals(6, mailbox(world.level, source).m_8020_(0).m_41613_());
        assertEquals(16, MailboxRegistryData.get(world.level).getItem(target).m_41613_());

        mailbox(world.level, target).m_6836_(0, letter(8, "night", 1));
        mailbox(world.level, source).m_6836_(0, letter(3, "day", 6));
        // The target holds a different letter, so nothing moves.
        button(screen, "Send").onPress();
        assertEquals(6, mailbox(world.level, source).m_8020_(0).m_41613_());
        assertEquals(8, mailbox(world.level, target).m_8020_(0).m_41783_().m_128451_("RaidMessageId"));

        mailbox(world.level, target).m_7407_(0, 1);
        // With the target empty, all 6 move over and the two HAS_MAIL flags change places.
        button(screen, "Send").onPress();
        assertTrue(mailbox(world.level, source).m_7983_());
        assertEquals(6, mailbox(world.level, target).m_8020_(0).m_41613_());
        assertFalse(hasMail(world.level, source));
        assertTrue(hasMail(world.level, target));
    }

    @Test
    void sendToItselfOrFromAnEmptySlotMovesNothing() {
        ExampleHost.World world = Scene.world();
        BlockPos source = place(world, 2, 0);
        BlockPos target = place(world, 0, 3);
        mailbox(world.level, target).m_6836_(0, letter(3, "day", 2));

        // A packet sending from a mailbox to itself, and one sending from an empty source, both
        // leave every stack as it was.
        MailboxNetwork.CHANNEL.sendToServer(new MailboxNetwork.SendItemPacket(target, target));
        assertEquals(2, mailbox(world.level, target).m_8020_(0).m_41613_());
        MailboxNetwork.CHANNEL.sendToServer(new MailboxNetwork.SendItemPacket(source, target));
        assertEquals(2, mailbox(world.level, target).m_8020_(0).m_41613_());
        assertTrue(mailbox(world.level, source).m_7983_());
    }

    @Test
    void replacingAMailboxDropsItsMailAndForgetsIt() {
        ExampleHost.World world = Scene.world();
        BlockPos pos = place(world, 2, 0);
        mailbox(world.level, pos).m_6836_(0, letter(1, "day", 2));
        // Changing only the facing keeps the block entity and its mail.
        world.level.setBlock(pos, world.level.m_8055_(pos).m_61124_(MailboxBlock.FACING, Direction.WEST));
        assertEquals(2, mailbox(world.level, pos).m_8020_(0).m_41613_());

        // Replacing the block with stone drops the mail as one item entity, removes the block
        // entity and forgets the registry record.
        world.level.setBlock(pos, Blocks.STONE.m_49966_());
        List<ItemEntity> drops = Scene.all(world.level, ItemEntity.class);
        assertEquals(1, drops.size());
        assertEquals(2, drops.get(0).getItem().m_41613_());
        assertFalse(MailboxRegistryData.get(world.level).contains(pos));
        assertNull(world.level.m_7702_(pos));
    }

    @Test
    void serverTicksDeliverANightLetterToAnEmptyMailboxWhenDue() {
        ExampleHost.World world = Scene.world();
        world.level.setDayTime(14000);
        BlockPos empty = place(world, 2, 0);
        BlockPos full = place(world, 0, 3);
        mailbox(world.level, full).m_6836_(0, new ItemStack(Items.DANDELION));

        world.tick(140);
        long due = record(world, empty).m_128454_("NextRaidMessageTime");
        // The due time is set 48000 to 96000 ticks after the 140 ticks run, which gives the range
        // checked here.
        assertTrue(due >= 14000 + 48000 && due <= 14140 + 96000, "due " + due);
        long dueFull = record(world, full).m_128454_("NextRaidMessageTime");
        world.tick(140);
        assertTrue(mailbox(world.level, empty).m_7983_());

        // Moves to 14000 on the day after the later due time. With a due time of 70000: 70000 /
        // 24000 * 24000 = 48000, then + 24000 + 14000 = 86000.
        world.level.setDayTime(Math.max(due, dueFull) / 24000 * 24000 + 24000 + 14000);
        world.tick(140);
        ItemStack letter = mailbox(world.level, empty).m_8020_(0);
        assertEquals(Scene.item("raid_message"), letter.m_41720_());
        assertEquals("night", letter.m_41783_().m_128461_("RaidMessagePeriod"));
        // A night letter, whose id is one of those listed. The full mailbox keeps its dandelion
        // and receives nothing.
        assertTrue(List.of(8, 12, 14, 16, 17, 18).contains(letter.m_41783_().m_128451_("RaidMessageId")));
        assertTrue(letter.m_41783_().m_128461_("RaidMessageTexture").contains("/night/raid_"));
        assertTrue(hasMail(world.level, empty));
        assertEquals(Items.DANDELION, mailbox(world.level, full).m_8020_(0).m_41720_());
    }

    @Test
    void openingADueMailboxDeliversAtOnce() {
        ExampleHost.World world = Scene.world();
        world.level.setDayTime(1000);
        BlockPos pos = place(world, 2, 0);
        world.tick(140);
        // The day time is set exactly to the due time, and opening the mailbox then delivers a day
        // letter without waiting for a tick.
        world.level.setDayTime(record(world, pos).m_128454_("NextRaidMessageTime"));

        MailboxScreen screen = open(world, pos);
        assertEquals("day", screen.getMenu().getSlot(0).m_7993_().m_41783_().m_128461_("RaidMessagePeriod"));
        assertTrue(hasMail(world.level, pos));
    }

    @Test
    void aReloadedWorldKeepsRegistryAndTheRegistryWinsOverBlockData() {
        ExampleHost.World world = Scene.world();
        BlockPos pos = place(world, 2, 0);
        BlockPos emptied = place(world, 0, 3);
        mailbox(world.level, pos).setMailboxName("Home");
        mailbox(world.level, pos).m_6836_(0, letter(2, "day", 3));
        // Block data saved with 3 letters. The registry afterwards sees 1 removed, and the emptied
        // mailbox's record stays tracked.
        CompoundTag blockData = mailbox(world.level, pos).save();
        mailbox(world.level, emptied).m_6836_(0, letter(2, "day", 1));
        mailbox(world.level, emptied).m_7407_(0, 1);
        world.tick(140);
        long due = record(world, pos).m_128454_("NextRaidMessageTime");
        mailbox(world.level, pos).m_7407_(0, 1);

        // A new level built from the saved data storage reads the registry back with the same
        // names, item count and due time.
        ServerLevel reloaded = new ServerLevel(world.server, RandomSource.create(), new DimensionDataStorage(world.level.m_8895_().save()));
        MailboxRegistryData data = MailboxRegistryData.get(reloaded);
        assertEquals(List.of("Home", "Mailbox"), data.entries().stream().map(MailboxRegistryData.MailboxEntry::name).toList());
        assertEquals(2, data.getItem(pos).m_41613_());
        assertTrue(data.tracksItem(emptied));
        assertEquals(due, record(data, pos).m_128454_("NextRaidMessageTime"));

        MailboxBlockEntity loaded = new MailboxBlockEntity(pos, world.level.m_8055_(pos));
        loaded.m_142466_(blockData);
        assertEquals(3, loaded.m_8020_(0).m_41613_());
        // A blank saved name loads as "Mailbox".
        blockData.m_128359_("MailboxName", " ");
        loaded.m_142466_(blockData);
        assertEquals("Mailbox", loaded.getMailboxName());
        // Once the block entity joins the reloaded level, the registry's name and count of 2
        // replace the block data's.
        reloaded.setBlockEntity(loaded);
        assertEquals("Home", loaded.getMailboxName());
        assertEquals(2, loaded.m_8020_(0).m_41613_());
    }

    @Test
    void aMailboxWithMailShowsANoticeAtMostOncePer34Ticks() {
        ExampleHost.World world = Scene.world();
        Set<Particle> seen = Collections.newSetFromMap(new IdentityHashMap<>());
        // Particles already present are stored by identity, so only those this test spawns are
        // counted, each once.
        seen.addAll(ParticleEngine.particles());
        BlockPos empty = place(world, 37, 37);
        BlockPos full = place(world, 39, 39);
        mailbox(world.level, full).m_6836_(0, new ItemStack(Items.DANDELION));
        List<Particle> spawned = new ArrayList<>();
        for (int i = 0; i < 100; i++) {
            world.tick(1);
            for (Particle p : ParticleEngine.particles(BambooStrikeBallParticleType.MAILBOX_NOTICE.get())) {
                if (seen.add(p)) {
                    spawned.add(p);
                }
            }
        }
        // Over 100 ticks, only the mailbox holding mail shows notices, one per 34 ticks, which
        // makes 3.
        assertEquals(3, spawned.size());
        assertFalse(hasMail(world.level, empty));
    }
}
