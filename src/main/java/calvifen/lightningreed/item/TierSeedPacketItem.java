/*
 * Rolls rewards when the packet is used in the air. Eight slots are rolled independently, and each
 * comes out empty or as a random seed packet from one of five fixed pools, with tierIndex choosing
 * the home pool. Rewards go to the player through m_36356_ or are handed off through m_36176_. One
 * packet is consumed unless the f_35937_ flag is set, and the sound played depends on whether
 * anything was awarded. The pools form a ring, so the neighbours of the first and last tiers wrap
 * around.
 */
package calvifen.lightningreed.item;

import calvifen.lightningreed.BambooShoot;
import calvifen.lightningreed.BonkChoy;
import calvifen.lightningreed.DoomShroom;
import calvifen.lightningreed.FumeShroom;
import calvifen.lightningreed.GatlingPea;
import calvifen.lightningreed.GoopShroom;
import calvifen.lightningreed.HealFlower;
import calvifen.lightningreed.HypnoShroom;
import calvifen.lightningreed.IceShroom;
import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.PeaCannon;
import calvifen.lightningreed.PowerLily;
import calvifen.lightningreed.ScaredyShroom;
import calvifen.lightningreed.ToxicGloomShroom;
import calvifen.lightningreed.Weed;

import java.util.List;

import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.RegistryObject;

public class TierSeedPacketItem extends Item {

    private static final int SLOT_COUNT = 8;

    private static final List<RegistryObject<Item>> COPPER_POOL = List.of(
            LightningReed.LIGHTNING_REED_SEED_PACKET,
            BambooShoot.BAMBOO_SHOOT_SEED_PACKET,
            ScaredyShroom.SCAREDY_SHROOM_SEED_PACKET,
            Weed.WEED_SEED_PACKET
    );
    private static final List<RegistryObject<Item>> IRON_POOL = List.of(
            GoopShroom.GOOP_SHROOM_SEED_PACKET,
            HealFlower.HEAL_FLOWER_SEED_PACKET,
            PowerLily.POWER_LILY_SEED_PACKET,
            PeaCannon.PEA_CANNON_SEED_PACKET,
            BonkChoy.BONK_CHOY_SEED_PACKET
    );
    private static final List<RegistryObject<Item>> GOLD_POOL = List.of(
            FumeShroom.FUME_SHROOM_SEED_PACKET,
            IceShroom.ICE_SHROOM_SEED_PACKET,
            ToxicGloomShroom.TOXIC_GLOOM_SHROOM_SEED_PACKET
    );
    private static final List<RegistryObject<Item>> DIAMOND_POOL = List.of(
            GatlingPea.GATLING_PEA_SEED_PACKET,
            HypnoShroom.HYPNO_SHROOM_SEED_PACKET
    );
    private static final List<RegistryObject<Item>> NETHERITE_POOL = List.of(
            DoomShroom.DOOM_SHROOM_SEED_PACKET
    );

    /**
     * Order matters: tierIndex indexes this list, and wrappedTier treats it as a ring of five, so
     * NETHERITE_POOL and COPPER_POOL are neighbours.
     */
    private static final List<List<RegistryObject<Item>>> TIERS = List.of(
            COPPER_POOL,
            IRON_POOL,
            GOLD_POOL,
            DIAMOND_POOL,
            NETHERITE_POOL
    );

    /**
     * rollSlot's own-tier branch passes this to TIERS.get without wrapping, so it has to be 0 to
     * 4; only the neighbour and far-side branches wrap.
     */
    private final int tierIndex;

    public TierSeedPacketItem(Properties properties, int tierIndex) {
        super(properties);
        this.tierIndex = tierIndex;
    }

    @Override
    public InteractionResultHolder<ItemStack> m_7203_(Level level, Player player, InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);

        // When m_5776_ is true nothing is rolled and the stack is returned unchanged, so rewards
        // and consumption happen only where it is false.
        if (level.m_5776_()) {
            return InteractionResultHolder.m_19090_(stack);
        }

        RandomSource random = player.m_217043_();
        int awarded = 0;

        // Each slot rolls on its own, so any count from zero to eight packets can come out, and
        // the same packet can appear in several slots.
        for (int slot = 0; slot < SLOT_COUNT; slot++) {
            RegistryObject<Item> result = rollSlot(random);
            if (result == null) {
                continue;
            }
            ItemStack reward = new ItemStack(result.get());
            // When m_36356_ does not accept the reward, m_36176_ is used instead, so every rolled
            // packet still counts toward awarded.
            if (!player.m_36356_(reward)) {
                player.m_36176_(reward, false);
            }
            awarded++;
        }

        if (!player.m_150110_().f_35937_) {
            stack.m_41774_(1);
        }

        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                awarded > 0 ? SoundEvents.f_184214_ : SoundEvents.f_12490_.get(),
                SoundSource.PLAYERS, 0.8F, 1.0F);

        return InteractionResultHolder.m_19096_(stack);
    }

    private RegistryObject<Item> rollSlot(RandomSource random) {
        // Of the 100 roll values, 0–19 leave the slot empty, 20–59 draw from the item's own tier,
        // 60–84 from a neighbouring tier and 85–99 from a tier two steps away.
        int roll = random.m_188503_(100);
        if (roll < 20) {
            return null;
        }
        if (roll < 60) {
            return randomFrom(TIERS.get(tierIndex), random);
        }
        if (roll < 85) {
            return randomAdjacent(random);
        }
        return randomFarSide(random);
    }

    private RegistryObject<Item> randomAdjacent(RandomSource random) {
        boolean pickLower = random.m_188499_();
        // Example: with tierIndex 0, picking lower gives wrappedTier(-1) = 4, the last pool, and
        // picking higher gives 1.
        int adjacentTier = pickLower ? wrappedTier(tierIndex - 1) : wrappedTier(tierIndex + 1);
        return randomFrom(TIERS.get(adjacentTier), random);
    }

    private RegistryObject<Item> randomFarSide(RandomSource random) {
        boolean pickLower = random.m_188499_();
        // With five tiers, a step of ±2 never lands back on tierIndex; from tier 4, +2 becomes 6,
        // which wraps to 1.
        int farTier = pickLower ? wrappedTier(tierIndex - 2) : wrappedTier(tierIndex + 2);
        return randomFrom(TIERS.get(farTier), random);
    }

    private static RegistryObject<Item> randomFrom(List<RegistryObject<Item>> pool, RandomSource random) {
        // Every entry in a pool has equal weight; each shown pool holds at least one entry, so the
        // bound passed is never zero.
        return pool.get(random.m_188503_(pool.size()));
    }

    private static int wrappedTier(int index) {
        int size = TIERS.size();
        // Adding size after the first % brings negative remainders into range: -2 % 5 is -2, plus
        // 5 is 3, and 3 % 5 stays 3.
        return ((index % size) + size) % size;
    }
}
