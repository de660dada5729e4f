/*
 * Keeps a per-level saved record for each registered mailbox position: its display name, a stored
 * item, a tracking flag, and the game time of its next raid message. Records are immutable. Each
 * mutator builds a replacement MailboxRecord, carries over the fields it leaves unchanged, and
 * calls m_77762_ so the change is written back through m_7176_ and read again by load.
 * processRaidMessages is the time-driven part. It schedules a first delivery, then fills empty
 * mailboxes with a random day or night raid message once that time passes, and writes the message
 * into the block entity when its chunk is loaded. receive merges incoming stacks and is used when
 * a player sends an item between mailboxes.
 */
package calvifen.lightningreed.mailbox;

import calvifen.lightningreed.Mailbox;
import calvifen.lightningreed.block.entity.MailboxBlockEntity;
import calvifen.lightningreed.item.RaidMessageItem;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.saveddata.SavedData;

public class MailboxRegistryData extends SavedData {
    /**
     * The key get uses for the saved data; changing it makes get look up a different, empty entry.
     */
    private static final String NAME = "pvz_endless_war_mailboxes";
    /**
     * One full day cycle in ticks; used both for scheduling deliveries and for the time-of-day
     * check in isNight.
     */
    private static final long DAY_TICKS = 24000L;
    /**
     * Together with NIGHT_MESSAGES this covers ids 1 to 18 with no overlap, 12 for the day and 6
     * for the night; each id has its own texture in raidMessageTexture.
     */
    private static final int[] DAY_MESSAGES = {1, 2, 3, 4, 5, 6, 7, 9, 10, 11, 13, 15};
    private static final int[] NIGHT_MESSAGES = {8, 12, 14, 16, 17, 18};
    /**
     * Insertion order only affects the save order; entries() sorts its own copy.
     */
    private final Map<BlockPos, MailboxRecord> mailboxes = new LinkedHashMap<>();

    public static MailboxRegistryData get(ServerLevel level) {
        return level.m_8895_().m_164861_(MailboxRegistryData::load, MailboxRegistryData::new, NAME);
    }

    public static MailboxRegistryData load(CompoundTag tag) {
        MailboxRegistryData data = new MailboxRegistryData();
        // A record saved with an Item compound counts as tracking even without the TracksItem
        // flag. A missing NextRaidMessageTime reads as 0, so the first processRaidMessages call
        // schedules it.
        ListTag list = tag.m_128437_("Mailboxes", 10);
        for (Tag value : list) {
            CompoundTag entry = (CompoundTag) value;
            BlockPos pos = BlockPos.m_122022_(entry.m_128454_("Pos"));
            String name = cleanName(entry.m_128461_("Name"));
            boolean tracksItem = entry.m_128471_("TracksItem") || entry.m_128425_("Item", 10);
            ItemStack item = entry.m_128425_("Item", 10) ? ItemStack.m_41712_(entry.m_128469_("Item")) : ItemStack.f_41583_;
            long nextRaidMessageTime = entry.m_128454_("NextRaidMessageTime");
            data.mailboxes.put(pos, new MailboxRecord(name, item, tracksItem, nextRaidMessageTime));
        }
        return data;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        ListTag list = new ListTag();
        for (Map.Entry<BlockPos, MailboxRecord> entry : mailboxes.entrySet()) {
            CompoundTag mailbox = new CompoundTag();
            mailbox.m_128356_("Pos", entry.getKey().m_121878_());
            mailbox.m_128359_("Name", entry.getValue().name());
            mailbox.m_128379_("TracksItem", entry.getValue().tracksItem());
            mailbox.m_128356_("NextRaidMessageTime", entry.getValue().nextRaidMessageTime());
            // Empty items are left out of the tag, and load reads a missing Item back as the empty
            // stack.
            if (!entry.getValue().item().m_41619_()) {
                mailbox.m_128365_("Item", entry.getValue().item().m_41739_(new CompoundTag()));
            }
            list.add(mailbox);
        }
        tag.m_128365_("Mailboxes", list);
        return tag;
    }

    public boolean contains(BlockPos pos) {
        return mailboxes.containsKey(pos);
    }

    public String getName(BlockPos pos) {
        MailboxRecord record = mailboxes.get(pos);
        // An unregistered position reports the same default name that cleanName falls back to.
        return record == null ? "Mailbox" : record.name();
    }

    public ItemStack getItem(BlockPos pos) {
        MailboxRecord record = mailboxes.get(pos);
        // Returns a copy, so callers can change the stack without touching the stored record.
        return record == null ? ItemStack.f_41583_ : record.item().m_41777_();
    }

    public boolean tracksItem(BlockPos pos) {
        MailboxRecord record = mailboxes.get(pos);
        return record != null && record.tracksItem();
    }

    /**
     * Always sets tracksItem to true and keeps the earlier delivery time. A new position starts at
     * 0, which processRaidMessages turns into a real schedule.
     */
    public void put(BlockPos pos, String name, ItemStack item) {
        MailboxRecord previous = mailboxes.get(pos);
        long nextRaidMessageTime = previous == null ? 0L : previous.nextRaidMessageTime();
        mailboxes.put(pos.m_7949_(), new MailboxRecord(cleanName(name), item.m_41777_(), true, nextRaidMessageTime));
        m_77762_();
    }

    /**
     * On an unregistered position this creates a record with an empty item and tracksItem false.
     */
    public void setName(BlockPos pos, String name) {
        MailboxRecord previous = mailboxes.get(pos);
        ItemStack item = previous == null ? ItemStack.f_41583_ : previous.item();
        boolean tracksItem = previous != null && previous.tracksItem();
        long nextRaidMessageTime = previous == null ? 0L : previous.nextRaidMessageTime();
        mailboxes.put(pos.m_7949_(), new MailboxRecord(cleanName(name), item.m_41777_(), tracksItem, nextRaidMessageTime));
        m_77762_();
    }

    /**
     * Unlike setName, this always marks the record as tracking its item; a new position gets the
     * default name.
     */
    public void setItem(BlockPos pos, ItemStack item) {
        MailboxRecord previous = mailboxes.get(pos);
        String name = previous == null ? "Mailbox" : previous.name();
        long nextRaidMessageTime = previous == null ? 0L : previous.nextRaidMessageTime();
        mailboxes.put(pos.m_7949_(), new MailboxRecord(name, item.m_41777_(), true, nextRaidMessageTime));
        m_77762_();
    }

    // Moves as much of the incoming stack as fits into the mailbox; the incoming stack is shrunk accordingly.
    public boolean receive(BlockPos pos, ItemStack incoming) {
        // Returns true whenever anything moved. An empty mailbox takes the whole incoming stack
        // and sets incoming to 0. Otherwise the two stacks must pass canStackMessages. Example: 60
        // stored with a cap of 64 and 10 incoming gives 4 moved, 64 stored and 6 left incoming.
        if (incoming.m_41619_()) {
            return false;
        }
        MailboxRecord previous = mailboxes.get(pos);
        if (previous == null) {
            return false;
        }

        ItemStack stored = previous.item().m_41777_();
        if (stored.m_41619_()) {
            ItemStack copy = incoming.m_41777_();
            incoming.m_41764_(0);
            mailboxes.put(pos.m_7949_(), new MailboxRecord(previous.name(), copy, true, previous.nextRaidMessageTime()));
            m_77762_();
            return true;
        }

        if (!RaidMessageItem.canStackMessages(stored, incoming)) {
            return false;
        }

        int moved = Math.min(incoming.m_41613_(), stored.m_41741_() - stored.m_41613_());
        // A full stored stack gives 0 moved, so nothing changes and false is returned.
        if (moved <= 0) {
            return false;
        }

        stored.m_41769_(moved);
        incoming.m_41774_(moved);
        mailboxes.put(pos.m_7949_(), new MailboxRecord(previous.name(), stored, true, previous.nextRaidMessageTime()));
        m_77762_();
        return true;
    }

    public void processRaidMessages(ServerLevel level) {
        long now = level.m_46468_();
        boolean changed = false;
        for (Map.Entry<BlockPos, MailboxRecord> entry : List.copyOf(mailboxes.entrySet())) {
            MailboxRecord record = entry.getValue();
            // A time of 0 or less means no schedule yet; the record gets one 2 to 4 days ahead,
            // and nothing is delivered on this pass.
            if (record.nextRaidMessageTime() <= 0L) {
                mailboxes.put(entry.getKey(), new MailboxRecord(record.name(), record.item().m_41777_(), record.tracksItem(), nextDeliveryTime(level, now)));
                changed = true;
                continue;
            }

            // A message never replaces an item the registry already holds, and the due time is not
            // advanced, so delivery happens on the first check after the mailbox is emptied.
            if (now < record.nextRaidMessageTime() || !record.item().m_41619_()) {
                continue;
            }

            // A loaded mailbox that already holds an item only syncs that item into the registry.
            boolean loaded = level.m_46805_(entry.getKey());
            if (loaded && level.m_7702_(entry.getKey()) instanceof MailboxBlockEntity mailbox && !mailbox.m_8020_(0).m_41619_()) {
                mailboxes.put(entry.getKey(), new MailboxRecord(record.name(), mailbox.m_8020_(0).m_41777_(), true, record.nextRaidMessageTime()));
                changed = true;
                continue;
            }

            // The next time counts from now rather than from the missed due time, so a mailbox
            // left unchecked for days gets only one message.
            ItemStack message = createRaidMessage(level, now);
            long nextRaidMessageTime = nextDeliveryTime(level, now);
            mailboxes.put(entry.getKey(), new MailboxRecord(record.name(), message, true, nextRaidMessageTime));
            // An unloaded mailbox gets the message only in its registry record.
            if (loaded && level.m_7702_(entry.getKey()) instanceof MailboxBlockEntity mailbox) {
                mailbox.m_6836_(0, message.m_41777_());
            }
            changed = true;
        }
        // Marks the data once per pass rather than once per changed record.
        if (changed) {
            m_77762_();
        }
    }

    public void remove(BlockPos pos) {
        if (mailboxes.remove(pos) != null) {
            m_77762_();
        }
    }

    public List<MailboxEntry> entries() {
        List<MailboxEntry> result = new ArrayList<>();
        for (Map.Entry<BlockPos, MailboxRecord> entry : mailboxes.entrySet()) {
            result.add(new MailboxEntry(entry.getKey(), entry.getValue().name()));
        }
        // The ties on x, y and z give mailboxes with the same name a fixed order, which sendList
        // passes on to the client.
        result.sort(Comparator.comparing(MailboxEntry::name)
                .thenComparingInt(entry -> entry.pos().m_123341_())
                .thenComparingInt(entry -> entry.pos().m_123342_())
                .thenComparingInt(entry -> entry.pos().m_123343_()));
        return result;
    }

    /**
     * Returns "Mailbox" for null or blank input; otherwise the text is stripped and then cut to 32
     * characters. Example: "  Home  " becomes "Home".
     */
    private static String cleanName(String name) {
        if (name == null) {
            return "Mailbox";
        }
        String cleaned = name.strip();
        if (cleaned.length() > 32) {
            cleaned = cleaned.substring(0, 32);
        }
        return cleaned.isBlank() ? "Mailbox" : cleaned;
    }

    // Next delivery in 2 to 4 in-game days.
    private static long nextDeliveryTime(ServerLevel level, long now) {
        // Example: at now = 50000, the result is 98000, 122000 or 146000.
        return now + DAY_TICKS * (2L + level.f_46441_.m_188503_(3));
    }

    private static ItemStack createRaidMessage(ServerLevel level, long now) {
        // Day or night is decided by the time of delivery, not by the time the delivery was
        // scheduled.
        boolean night = isNight(now);
        int[] pool = night ? NIGHT_MESSAGES : DAY_MESSAGES;
        // Each id in the chosen pool is equally likely.
        int id = pool[level.f_46441_.m_188503_(pool.length)];
        ItemStack stack = new ItemStack(Mailbox.RAID_MESSAGE.get());
        // The message carries its id, its period and a ready-made texture path as tags on the
        // stack.
        CompoundTag tag = stack.m_41784_();
        tag.m_128405_("RaidMessageId", id);
        tag.m_128359_("RaidMessagePeriod", night ? "night" : "day");

        tag.m_128359_("RaidMessageTexture", raidMessageTexture(id, night));
        return stack;
    }

    private static String raidMessageTexture(int id, boolean night) {
        String period = night ? "night" : "day";
        // Every id either pool can produce has its own case, so the default branch is only a
        // fallback. Each id sits in exactly one pool, so the period folder always matches that
        // id's pool.
        String file = switch (id) {
            case 1 -> "raid_01_welcome_mail.png";
            case 2 -> "raid_02_first_wave_notice.png";
            case 3 -> "raid_03_plant_complaint.png";
            case 4 -> "raid_04_lawn_strategy.png";
            case 5 -> "raid_05_reinforcements.png";
            case 6 -> "raid_06_unfair_plants.png";
            case 7 -> "raid_07_bucket_budget.png";
            case 8 -> "raid_08_midnight_wave.png";
            case 9 -> "raid_09_garden_warfare_notice.png";
            case 10 -> "raid_10_bad_neighbor.png";
            case 11 -> "raid_11_the_test_group.png";
            case 12 -> "raid_12_bigger_than_zombies.png";
            case 13 -> "raid_13_brain_delivery_request.png";
            case 14 -> "raid_14_plants_must_sleep.png";
            case 15 -> "raid_15_armor_experiment.png";
            case 16 -> "raid_16_mushroom_problem.png";
            case 17 -> "raid_17_final_warning_before_bigger_wave.png";
            case 18 -> "raid_18_tier_ten_letter.png";
            default -> "raid_01_welcome_mail.png";
        };
        return "pvz_endless_war:textures/gui/parchment_examples/raid_messages/" + period + "/" + file;
    }

    private static boolean isNight(long time) {
        // Time within the day cycle; 13000 to 23000 inclusive counts as night. Example: 37000
        // gives 13000, which is night; 24000 gives 0, which is day.
        long day = time % DAY_TICKS;
        return day >= 13000L && day <= 23000L;
    }

    public record MailboxEntry(BlockPos pos, String name) {
    }

    /**
     * Private storage form; MailboxEntry is the public view and leaves out the item and the
     * schedule.
     */
    private record MailboxRecord(String name, ItemStack item, boolean tracksItem, long nextRaidMessageTime) {
    }
}
