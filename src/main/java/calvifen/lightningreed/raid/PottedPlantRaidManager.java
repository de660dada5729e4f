/*
 * Runs per-player garden raids that start when a player reads a raid letter, and triggers periodic
 * mailbox deliveries. tryStartFromRead stamps the letter with a token and stores an ActiveRaid,
 * keyed by player UUID, in a shared static map. serverTick ticks each raid and drops finished
 * ones, and onLivingDeath credits each kill to the raid that spawned the mob. Each raid counts
 * down 14 seconds, then runs ten waves of 2400 ticks. At the start of each wave it spawns a mixed
 * group of hostile mobs about 76 blocks out and keeps steering them at the player. Finishing all
 * waves consumes the stamped letter.
 */
package calvifen.lightningreed.raid;

import calvifen.lightningreed.Mailbox;
import calvifen.lightningreed.mailbox.MailboxRegistryData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.registries.ForgeRegistries;

@Mod.EventBusSubscriber(modid = "pvz_endless_war")
public class PottedPlantRaidManager {
    /**
     * Ten waves of 2400 ticks, two minutes each, give 20 minutes plus the start delay. Kills can
     * shorten this.
     */
    private static final int WAVES = 10;
    private static final int WAVE_TICKS = 2400;

    private static final int READ_TRIGGER_TICKS = 40;

    private static final int SPAWN_DISTANCE = 76;
    private static final int START_DELAY_TICKS = 14 * 20;
    private static final int KILL_PROGRESS_TICKS = 160;
    private static final int MAILBOX_DELIVERY_CHECK_TICKS = 7 * 20;

    /**
     * Keyed by player UUID, so each player has at most one entry. A finished raid stays in the map
     * until the next serverTick removes it.
     */
    private static final Map<UUID, ActiveRaid> ACTIVE_RAIDS = new HashMap<>();

    /**
     * Starts at 0, so the first server tick decrements it to -1 and runs a delivery check at once.
     */
    private static int mailboxDeliveryCheckTicks;

    private PottedPlantRaidManager() {
    }

    public static void tryStartFromRead(ServerPlayer player, ItemStack stack, int usedTicks) {
        if (usedTicks < READ_TRIGGER_TICKS || !stack.m_150930_(Mailbox.RAID_MESSAGE.get())) {
            return;
        }

        // Creates the tag if the letter has none, so the token and flag written below always have
        // somewhere to go.
        CompoundTag tag = stack.m_41784_();
        // This flag stops the same letter, and every letter in its stack since they share the tag,
        // from starting a second raid while the raid of its token runs. A raid that ended without
        // success (the player left or the server stopped) no longer holds the letter.
        if (tag.m_128471_("PvZRaidActive") && tag.m_128403_("PvZRaidToken") && ACTIVE_RAIDS.values().stream()
                .anyMatch(raid -> !raid.finished && raid.letterToken.equals(tag.m_128342_("PvZRaidToken")))) {
            return;
        }

        ActiveRaid existing = ACTIVE_RAIDS.get(player.m_20148_());
        if (existing != null && !existing.finished) {
            // Throttle the "already active" message to once every 60 ticks
            if (player.f_19797_ - player.getPersistentData().m_128451_("PvZRaidDeniedAt") > 60) {
                player.m_5661_(Component.m_237113_("Your raid is already active.").m_130940_(ChatFormatting.DARK_AQUA), true);
                player.getPersistentData().m_128405_("PvZRaidDeniedAt", player.f_19797_);
            }
            return;
        }

        // A fresh token ties this letter to the new raid; consumeRaidLetter later finds the letter
        // by this value.
        UUID token = UUID.randomUUID();
        tag.m_128362_("PvZRaidToken", token);
        tag.m_128379_("PvZRaidActive", true);
        int hierarchy = getHierarchy(tag);

        ActiveRaid raid = new ActiveRaid(player.f_8924_, player.m_284548_(), player.m_20148_(), token, hierarchy);
        ACTIVE_RAIDS.put(player.m_20148_(), raid);
        // start can finish the raid at once if the player is not found. The finished entry is then
        // removed on the next server tick.
        raid.start();
    }

    @SubscribeEvent
    public static void serverTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END) {
            return;
        }

        // Runs every 140 ticks for every loaded level.
        tickMailboxDeliveries(event);

        if (ACTIVE_RAIDS.isEmpty()) {
            return;
        }

        // Removing through the iterator lets finished raids drop out during the loop without a
        // concurrent-modification error.
        Iterator<Map.Entry<UUID, ActiveRaid>> iterator = ACTIVE_RAIDS.entrySet().iterator();
        while (iterator.hasNext()) {
            ActiveRaid raid = iterator.next().getValue();
            raid.tick();
            if (raid.finished) {
                iterator.remove();
            }
        }
    }

    private static void tickMailboxDeliveries(TickEvent.ServerTickEvent event) {
        if (--mailboxDeliveryCheckTicks > 0) {
            return;
        }

        mailboxDeliveryCheckTicks = MAILBOX_DELIVERY_CHECK_TICKS;
        for (ServerLevel level : event.getServer().m_129785_()) {
            MailboxRegistryData.get(level).processRaidMessages(level);
        }
    }

    @SubscribeEvent
    public static void onLivingDeath(LivingDeathEvent event) {
        LivingEntity dead = event.getEntity();
        // Only server-side deaths count.
        if (dead.m_9236_().m_5776_() || ACTIVE_RAIDS.isEmpty()) {
            return;
        }

        UUID deadId = dead.m_20148_();
        for (ActiveRaid raid : ACTIVE_RAIDS.values()) {
            // The first raid that tracks this UUID takes the kill, and the search stops.
            if (raid.onMobKilled(deadId)) {
                return;
            }
        }
    }

    /**
     * An explicit RaidHierarchy wins, clamped to 1..10. Otherwise it comes from RaidMessageId: ids
     * 1 and 2 give 1, 5 gives 3, 17 gives 9, and 18 or more gives 10. A missing id reads as 0 and
     * gives 1.
     */
    private static int getHierarchy(CompoundTag tag) {
        if (tag.m_128441_("RaidHierarchy")) {
            return Math.max(1, Math.min(10, tag.m_128451_("RaidHierarchy")));
        }

        int messageId = Math.max(1, tag.m_128451_("RaidMessageId"));
        if (messageId >= 18) {
            return 10;
        }
        return Math.max(1, Math.min(10, (messageId + 1) / 2));
    }

    private static class ActiveRaid {
        private final MinecraftServer server;
        /**
         * Not final, because tick switches it to the player's current level.
         */
        private ServerLevel level;
        private final UUID playerId;
        private final UUID letterToken;
        private final int hierarchy;
        private final ServerBossEvent bossEvent;
        /**
         * UUIDs of spawned mobs still counted by this raid. An entry is removed on a kill, or by
         * retargetMobs when the mob can't be found alive.
         */
        private final List<UUID> mobs = new ArrayList<>();

        private int startDelay = START_DELAY_TICKS;
        private int wave = 1;
        private int waveTicks;
        private boolean waveSpawned;
        private boolean finished;

        private ActiveRaid(MinecraftServer server, ServerLevel level, UUID playerId, UUID letterToken, int hierarchy) {
            this.server = server;
            this.level = level;
            this.playerId = playerId;
            this.letterToken = letterToken;
            this.hierarchy = hierarchy;
            this.bossEvent = new ServerBossEvent(Component.m_237119_(), BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);
            this.bossEvent.m_7003_(false);
            this.bossEvent.m_7006_(false);
        }

        private void start() {
            // An offline player ends the raid without consuming the letter. Otherwise the player
            // sees the bar right away.
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player == null) {
                finish(false);
                return;
            }
            bossEvent.m_6543_(player);
            updateBossBar();
        }

        private void tick() {
            if (finished) {
                return;
            }

            // A player who logged out or was removed ends the raid unsuccessfully.
            ServerPlayer player = server.m_6846_().m_11259_(playerId);
            if (player == null || player.m_213877_()) {
                finish(false);
                return;
            }
            // The raid follows the player into another dimension.
            level = player.m_284548_();

            if (!bossEvent.m_8324_().contains(player)) {
                bossEvent.m_6543_(player);
            }

            // A 280-tick countdown. Nothing spawns during it, and kills don't advance the wave.
            if (startDelay > 0) {
                startDelay--;
                updateBossBar();
                return;
            }

            if (!waveSpawned) {
                spawnWaveGroup(player);
                waveSpawned = true;
            }

            waveTicks++;
            // Every 40 ticks the mobs are pointed at the player again.
            if (waveTicks % 40 == 0) {
                retargetMobs(player);
            }

            // A wave ends at 2400 ticks. The end of the tenth wave finishes the raid and consumes
            // the letter; otherwise the next wave spawns on the following tick.
            if (waveTicks >= WAVE_TICKS) {
                if (wave >= WAVES) {
                    finish(true);
                    return;
                }

                wave++;
                waveTicks = 0;
                waveSpawned = false;
            }

            updateBossBar();
        }

        private void updateBossBar() {
            if (startDelay > 0) {
                // Rounds up to whole seconds: 21 ticks left shows 2s, 20 shows 1s. The bar drains
                // from full to empty over the 280 ticks.
                int seconds = (startDelay + 19) / 20;
                bossEvent.m_6456_(Component.m_237113_("Garden Raid " + hierarchy + " starts in " + seconds + "s")
                        .m_130940_(ChatFormatting.DARK_AQUA));
                bossEvent.m_142711_(Math.max(0.0F, Math.min(1.0F, startDelay / (float) START_DELAY_TICKS)));
                return;
            }

            // Shows the remaining wave time as m:ss, rounded up: 2400 ticks shows 2:00, 1190 shows
            // 1:00 and 185 shows 0:10.
            int remaining = Math.max(0, WAVE_TICKS - waveTicks);
            int seconds = (remaining + 19) / 20;
            int minutes = seconds / 60;
            int rest = seconds % 60;
            bossEvent.m_6456_(Component.m_237113_("Garden Raid " + hierarchy + " - Wave " + wave + "/" + WAVES + "  " + minutes + ":" + (rest < 10 ? "0" : "") + rest)
                    .m_130940_(ChatFormatting.DARK_AQUA));
            bossEvent.m_142711_(Math.max(0.0F, Math.min(1.0F, remaining / (float) WAVE_TICKS)));
        }

        private void spawnWaveGroup(ServerPlayer player) {
            HostilePools pools = hostilePools();

            int count = waveMobCount();
            // Splits 40/40/20 with integer division, so the third group takes the rounding
            // remainder: 18 mobs give 7 undead, 7 illagers and 4 others.
            int undead = count * 40 / 100;
            int illager = count * 40 / 100;
            int other = count - undead - illager;

            spawnFromPool(player, pools.undead(), pools, undead);
            spawnFromPool(player, pools.illagers(), pools, illager);
            spawnFromPool(player, pools.others(), pools, other);
        }

        private void spawnFromPool(ServerPlayer player, List<EntityType<?>> preferred, HostilePools pools, int count) {
            for (int i = 0; i < count; i++) {
                // If the preferred pool is empty, pick draws from all pools combined. A null
                // result means no hostile type exists, and the rest of this group is skipped.
                EntityType<?> type = pools.pick(preferred, level.f_46441_);
                if (type == null) {
                    return;
                }
                spawnMob(player, type);
            }
        }

        private void spawnMob(ServerPlayer player, EntityType<?> type) {
            Optional<BlockPos> spawnPos = findSpawnPos(player.m_20183_());
            // If findSpawnPos finds no spot, this mob is silently not spawned, so a wave can be
            // smaller than its count.
            if (spawnPos.isEmpty()) {
                return;
            }

            Entity entity = type.m_20615_(level);
            if (entity instanceof Mob mob) {
                BlockPos pos = spawnPos.get();
                mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5, level.f_46441_.m_188501_() * 360.0F, 0.0F);
                mob.m_6518_(level, level.m_6436_(pos), MobSpawnType.EVENT, null, null);
                // Makes the mob persistent, then sends it after the player. Speed grows with
                // hierarchy: 1.165 at 1 and 1.3 at 10.
                mob.m_21530_();
                mob.m_6710_(player);
                mob.m_21573_().m_5624_(player, 1.15 + hierarchy * 0.015);
                // Only mobs actually added to the level are tracked, so only they count toward
                // kills.
                if (level.m_7967_(mob)) {
                    mobs.add(mob.m_20148_());
                }
            }
        }

        private int waveMobCount() {
            // Six mobs per step, where steps = 1 + hierarchy/2 + wave/2 in integer division.
            // Hierarchy 1, wave 1 gives 6; hierarchy 10, wave 10 gives 66.
            int base = 6;
            int effectiveHierarchy = Math.min(18, 1 + hierarchy / 2 + wave / 2);
            return base * effectiveHierarchy;
        }

        // Each kill of a raid mob shortens the current wave timer
        private boolean onMobKilled(UUID deadId) {
            // Returns false for untracked mobs, so other raids can be checked.
            if (!mobs.remove(deadId)) {
                return false;
            }

            if (!finished && startDelay <= 0) {
                // Each kill adds 160 ticks, capped at 2400. At 2300, a kill reaches 2400 and the
                // next tick ends the wave.
                waveTicks = Math.min(WAVE_TICKS, waveTicks + KILL_PROGRESS_TICKS);
                updateBossBar();
            }
            return true;
        }

        private Optional<BlockPos> findSpawnPos(BlockPos playerPos) {
            for (int attempt = 0; attempt < 48; attempt++) {
                double angle = level.f_46441_.m_188500_() * Math.PI * 2.0;
                // nextInt(17) gives 0 to 16, so the distance is 68 to 84 blocks in a random
                // direction.
                int distance = SPAWN_DISTANCE + level.f_46441_.m_188503_(17) - 8;
                int x = playerPos.m_123341_() + (int) Math.round(Math.cos(angle) * distance);
                int z = playerPos.m_123343_() + (int) Math.round(Math.sin(angle) * distance);
                int y = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
                BlockPos pos = new BlockPos(x, y, z);
                // The surface height ignores leaves. Spots more than 10 blocks above or below the
                // player are rejected.
                if (Math.abs(y - playerPos.m_123342_()) > 10) {
                    continue;
                }
                // The spot must see the sky, lie inside the world border, rest on a block whose
                // state reports solid, and leave room for the bounding box of a fixed entity type.
                if (level.m_45527_(pos)
                        && level.m_6857_().m_61937_(pos)
                        && level.m_8055_(pos.m_7495_()).m_280296_()
                        && level.m_45772_(EntityType.f_20501_.m_20585_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5))) {
                    return Optional.of(pos);
                }
            }
            return Optional.empty();
        }

        private void retargetMobs(ServerPlayer player) {
            mobs.removeIf(uuid -> {
                // The lookup uses the raid's current level, so mobs left in another dimension are
                // dropped from tracking here.
                Entity entity = level.m_8791_(uuid);
                if (!(entity instanceof Mob mob) || !mob.m_6084_()) {
                    return true;
                }
                mob.m_6710_(player);
                // Repaths only when the mob is farther than 4 blocks away (16 squared).
                if (mob.m_20280_(player) > 16.0) {
                    mob.m_21573_().m_5624_(player, 1.15 + hierarchy * 0.015);
                }
                return false;
            });
        }

        private void finish(boolean removeConsumedLetter) {
            finished = true;
            bossEvent.m_7706_();
            // True only after all waves finish. On any other finish, the letter keeps its token
            // and active flag, which tryStartFromRead passes over once this raid is gone.
            if (removeConsumedLetter) {
                ServerPlayer player = server.m_6846_().m_11259_(playerId);
                if (player != null) {
                    consumeRaidLetter(player);
                }
            }
        }

        private void consumeRaidLetter(ServerPlayer player) {
            Inventory inventory = player.m_150109_();
            for (int i = 0; i < inventory.m_6643_(); i++) {
                ItemStack stack = inventory.m_8020_(i);
                // Scans the slots for the first raid letter carrying this raid's token. Only one
                // item is consumed.
                if (!stack.m_150930_(Mailbox.RAID_MESSAGE.get()) || !stack.m_41782_()) {
                    continue;
                }
                CompoundTag tag = stack.m_41783_();
                if (tag.m_128403_("PvZRaidToken") && tag.m_128342_("PvZRaidToken").equals(letterToken)) {
                    stack.m_41774_(1);
                    if (!stack.m_41619_()) {
                        // The remaining items share the tag, so clearing the token and flag lets
                        // them start a new raid.
                        CompoundTag remaining = stack.m_41784_();
                        remaining.m_128473_("PvZRaidToken");
                        remaining.m_128473_("PvZRaidActive");
                    }
                    inventory.m_6596_();
                    return;
                }
            }
        }
    }

    /**
     * Rebuilt from the entity registry at every wave spawn. Each MONSTER-category type is sorted
     * into three pools by words in its registry id, except one referenced vanilla type and the
     * illusioner.
     */
    private static HostilePools hostilePools() {
        List<EntityType<?>> undead = new ArrayList<>();
        List<EntityType<?>> illagers = new ArrayList<>();
        List<EntityType<?>> others = new ArrayList<>();

        for (EntityType<?> type : ForgeRegistries.ENTITY_TYPES.getValues()) {
            if (type.m_20674_() != MobCategory.MONSTER || type == EntityType.f_20565_) {
                continue;
            }

            ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
            String id = key == null ? "" : (key.m_135827_() + ":" + key.m_135815_()).toLowerCase();
            if ("minecraft:illusioner".equals(id)) {
                continue;
            }

            // Illager words are checked first, so an id matching both lists goes to illagers.
            if (isIllagerRelated(id)) {
                illagers.add(type);
            } else if (isUndeadRelated(id)) {
                undead.add(type);
            } else {
                others.add(type);
            }
        }

        return new HostilePools(undead, illagers, others);
    }

    private static boolean isUndeadRelated(String id) {
        return id.contains("zombie")
                || id.contains("undead")
                || id.contains("skeleton")
                || id.contains("husk")
                || id.contains("drowned")
                || id.contains("stray")
                || id.contains("wither")
                || id.contains("phantom")
                || id.contains("zombified")
                || id.contains("ghoul")
                || id.contains("mummy");
    }

    private static boolean isIllagerRelated(String id) {
        return id.contains("illager")
                || id.contains("pillager")
                || id.contains("vindicator")
                || id.contains("evoker")
                || id.contains("ravager")
                || id.contains("vex")
                || id.contains("witch");
    }

    private record HostilePools(List<EntityType<?>> undead, List<EntityType<?>> illagers, List<EntityType<?>> others) {
        private EntityType<?> pick(List<EntityType<?>> preferred, RandomSource random) {
            if (!preferred.isEmpty()) {
                return preferred.get(random.m_188503_(preferred.size()));
            }

            List<EntityType<?>> fallback = new ArrayList<>();
            fallback.addAll(undead);
            fallback.addAll(illagers);
            fallback.addAll(others);
            return fallback.isEmpty() ? null : fallback.get(random.m_188503_(fallback.size()));
        }
    }
}
