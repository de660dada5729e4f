/*
 * Checks tier seed packets, which on use give the player plant seed packets picked by random
 * draws. scripted() replaces the random source with a queue of fixed answers, and player() gives
 * that source to a player through its overridden m_217043_. This lets every draw the packet makes
 * be traced. inventoryItems() then lists what was given, without the tier packets themselves.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.Test;

class TierSeedPacketTest {
    /** Answers the draws it was given, in order: ints for m_188503_, 0/1 for m_188499_. */
    private static RandomSource scripted(int... draws) {
        // Each draw takes the head of the queue, so the numbers must follow the exact order in
        // which the packet asks; running out makes remove() throw.
        Deque<Integer> queue = new ArrayDeque<>();
        for (int draw : draws) {
            queue.add(draw);
        }
        return new RandomSource() {
            public boolean m_188499_() {
                return queue.remove() == 1;
            }

            // These kinds of draw return fixed middle values and take nothing from the queue.
            public double m_188500_() {
                return 0.5;
            }

            public float m_188501_() {
                return 0.5F;
            }

            public double nextGaussian() {
                return 0.0;
            }

            public int m_188503_(int bound) {
                int draw = queue.remove();
                assertTrue(draw < bound);
                return draw;
            }
        };
    }

    private static ServerPlayer player(ExampleHost.World world, RandomSource draws) {
        ServerPlayer player = new ServerPlayer(world.server, world.level, "Opener") {
            @Override
            public RandomSource m_217043_() {
                return draws;
            }
        };
        // The player stands at (0.5, 1.0, 0.5) and is added to the server like the test world's
        // own player.
        player.m_6034_(0.5, 1.0, 0.5);
        world.server.m_6846_().placeNewPlayer(player, world.level);
        return player;
    }

    private static List<Item> inventoryItems(ServerPlayer player) {
        List<Item> items = new ArrayList<>();
        // Reads the 36 main inventory slots; packets a tier packet cannot give are left out so
        // only rewards are listed.
        for (int slot = 0; slot < 36; slot++) {
            ItemStack stack = player.m_150109_().m_8020_(slot);
            if (!stack.m_41619_() && !(stack.m_41720_() instanceof calvifen.lightningreed.item.TierSeedPacketItem)) {
                items.add(stack.m_41720_());
            }
        }
        return items;
    }

    @Test
    void copperPacketRollsEightSlotsAcrossWrappedTiers() {
        ExampleHost.World world = Scene.world();
        // Empty, own tier (copper 1: bamboo shoot), adjacent below wraps to netherite (doom shroom),
        // adjacent above (iron 4: bonk choy), two below wraps to diamond (1: hypno shroom), two
        // above (gold 2: toxic gloom shroom), then two empty slots.
        ServerPlayer player = player(world, scripted(5, 20, 1, 60, 1, 0, 84, 0, 4, 85, 1, 1, 99, 0, 2, 19, 0));
        ItemStack packet = new ItemStack(Scene.item("copper_seed_packet"), 2);
        player.setItemInHand(InteractionHand.MAIN_HAND, packet);

        packet.use(world.level, player, InteractionHand.MAIN_HAND);

        assertEquals(List.of(Scene.item("bamboo_shoot_seed_packet"), Scene.item("doom_shroom_seed_packet"),
                Scene.item("bonk_choy_seed_packet"), Scene.item("hypno_shroom_seed_packet"),
                Scene.item("toxic_gloom_shroom_seed_packet")), inventoryItems(player));
        // Only one of the two copper packets is used.
        assertEquals(1, packet.m_41613_());

        // On the client level the packet is not consumed.
        ItemStack onClient = new ItemStack(Scene.item("netherite_seed_packet"));
        onClient.use(world.clientLevel, world.localPlayer, InteractionHand.MAIN_HAND);
        assertEquals(1, onClient.m_41613_());
    }

    @Test
    void rewardsDropAtAFullPlayerAndCreativeKeepsThePacket() {
        ExampleHost.World world = Scene.world();
        // With every slot full of 64 of one item, the single reward cannot be stored and drops as
        // one item entity.
        ServerPlayer player = player(world, scripted(40, 0, 10, 10, 10, 10, 10, 10, 10));
        for (int slot = 0; slot < 36; slot++) {
            player.m_150109_().m_6836_(slot, new ItemStack(Items.f_42618_, 64));
        }
        player.m_150110_().f_35937_ = true;
        ItemStack packet = new ItemStack(Scene.item("netherite_seed_packet"));
        player.setItemInHand(InteractionHand.MAIN_HAND, packet);

        packet.use(world.level, player, InteractionHand.MAIN_HAND);

        List<ItemEntity> drops = Scene.all(world.level, ItemEntity.class);
        assertEquals(1, drops.size());
        assertEquals(Scene.item("doom_shroom_seed_packet"), drops.get(0).getItem().m_41720_());
        // With the ability flag set, the netherite packet is kept.
        assertEquals(1, packet.m_41613_());
    }
}
