/*
 * Checks, for each plant in PLANTS, how its seed packet plants it and how the planted entity then
 * behaves. A packet can plant on a block's top face from a player's hand, or in front of a
 * dispenser. Each test builds a fresh world through Scene.world(), plants through Scene helpers,
 * and finds the result with at(). at() matches entities by the plant's type and block position.
 * Owner and tamed state are read through call(), since the tests hold plants only as plain Entity.
 * Most tests run once per name from plants() or rootedPlants(); the creative tab test and the
 * walking-plant test run once.
 */
package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import example.ExampleHost;
import java.util.List;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DispenserBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.MethodSource;

class PlantingTest {
    /**
     * The plant ids every parameterized test runs over; each id also names an item
     * "<id>_seed_packet" and an entity type, both looked up through Scene.
     */
    static final List<String> PLANTS = List.of("lightning_reed", "bamboo_shoot", "doom_shroom", "scaredy_shroom",
            "hypno_shroom", "ice_shroom", "heal_flower", "gatling_pea", "pea_cannon", "fume_shroom", "goop_shroom",
            "toxic_gloom_shroom", "bonk_choy", "power_lily", "weed");

    static Stream<String> plants() {
        return PLANTS.stream();
    }

    /**
     * hypno_shroom and weed are left out here because walkingPlantsNeitherRootNorWitherOffSoil
     * checks them the other way round: on stone they neither slow to a standstill nor lose health.
     */
    static Stream<String> rootedPlants() {
        return PLANTS.stream().filter(p -> !p.equals("hypno_shroom") && !p.equals("weed"));
    }

    /**
     * Invokes a public no-argument method by name through reflection, so getOwnerUuid and isTamed
     * can be read from any plant class without knowing its type; a missing method throws.
     */
    private static Object call(Object target, String method) throws Exception {
        return target.getClass().getMethod(method).invoke(target);
    }

    /**
     * Finds plants of the given kind whose block position equals pos; a plant standing at (0.5,
     * 1.0, 0.5) counts as BlockPos (0, 1, 0).
     */
    private static List<Entity> at(ExampleHost.World world, String plant, BlockPos pos) {
        return world.level.getAllEntities().stream()
                .filter(e -> e.getType() == Scene.entityType(plant) && e.m_20183_().equals(pos)).collect(Collectors.toList());
    }

    /**
     * Walks one stack of 3 packets through two refusals, a first planting, a second use on the
     * same spot, a client-side use and a use with the player's ability flag set.
     */
    @ParameterizedTest
    @MethodSource("plants")
    void seedPacketPlantsOnTheTopOfSoilOnly(String plant) throws Exception {
        ExampleHost.World world = Scene.world();
        // The 90.0F given to the player here is the value the planted entity is expected to
        // report, so planting takes it from the player.
        world.player.m_146922_(90.0F);
        ItemStack stack = new ItemStack(Scene.item(plant + "_seed_packet"), 3);
        BlockPos grass = new BlockPos(0, 0, 0);

        // Clicking grass on its north face fails: only the top face plants.
        assertEquals(InteractionResult.FAIL, Scene.useOn(world.player, world.level, stack, grass, Direction.NORTH));
        // Stone fails even from the top, and neither refusal takes a packet, so the count is still
        // 3.
        world.level.setBlock(new BlockPos(2, 0, 0), Blocks.STONE.m_49966_());
        assertEquals(InteractionResult.FAIL, Scene.useOn(world.player, world.level, stack, new BlockPos(2, 0, 0), Direction.UP));
        assertEquals(3, stack.m_41613_());

        // A first planting on grass consumes one packet, 3 to 2, and puts the entity on the block
        // above the clicked one, centred at (0.5, 1.0, 0.5).
        assertEquals(InteractionResult.CONSUME, Scene.useOn(world.player, world.level, stack, grass, Direction.UP));
        assertEquals(2, stack.m_41613_());
        List<Entity> planted = at(world, plant, new BlockPos(0, 1, 0));
        assertEquals(1, planted.size());
        Entity entity = planted.get(0);
        assertEquals(new Vec3(0.5, 1.0, 0.5), entity.m_20182_());
        assertEquals(90.0F, entity.m_146908_());
        // A plant set by hand belongs to the player who planted it and is tamed from the start.
        assertEquals(Optional.of(world.player.m_20148_()), call(entity, "getOwnerUuid"));
        assertEquals(true, call(entity, "isTamed"));

        // Only the weed may be planted again on an occupied spot: its second use consumes (2 to
        // 1), while the others fail and keep 2.
        boolean stacks = plant.equals("weed");
        assertEquals(stacks ? InteractionResult.CONSUME : InteractionResult.FAIL,
                Scene.useOn(world.player, world.level, stack, grass, Direction.UP));
        assertEquals(stacks ? 1 : 2, stack.m_41613_());

        // On the client level the use reports SUCCESS, but the server level gains no entity, so
        // the plant is created only on the server.
        int before = world.level.getAllEntities().size();
        assertEquals(InteractionResult.SUCCESS, Scene.useOn(world.localPlayer, world.clientLevel, stack, new BlockPos(4, 0, 0), Direction.UP));
        assertEquals(before, world.level.getAllEntities().size());

        // With this ability flag set, planting still reports CONSUME, but the stack count is left
        // unchanged.
        world.player.m_150110_().f_35937_ = true;
        int count = stack.m_41613_();
        assertEquals(InteractionResult.CONSUME, Scene.useOn(world.player, world.level, stack, new BlockPos(6, 0, 0), Direction.UP));
        assertEquals(count, stack.m_41613_());
    }

    @ParameterizedTest
    @MethodSource("plants")
    void dispenserPlantsInFrontOrEjectsThePacket(String plant) throws Exception {
        ExampleHost.World world = Scene.world();
        // The dispenser at (0, 1, 0) faces east, so its front block is (1, 1, 0) and the plant
        // stands centred at (1.5, 1.0, 0.5).
        BlockPos east = new BlockPos(0, 1, 0);
        world.level.setBlock(east, Blocks.DISPENSER.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.EAST));
        ItemStack stack = new ItemStack(Scene.item(plant + "_seed_packet"), 2);

        // Dispensing one of the 2 packets leaves 1.
        assertEquals(1, DispenserBlock.dispense(world.level, east, stack).m_41613_());
        List<Entity> planted = at(world, plant, new BlockPos(1, 1, 0));
        assertEquals(1, planted.size());
        assertEquals(new Vec3(1.5, 1.0, 0.5), planted.get(0).m_20182_());
        // The plant takes the dispenser's facing, and with no player involved it gets no owner.
        assertEquals(Direction.EAST.m_122435_(), planted.get(0).m_146908_());
        assertEquals(Optional.empty(), call(planted.get(0), "getOwnerUuid"));

        // The west dispenser's front block (-5, 1, 0) is stone, so nothing is planted there; the
        // last packet is ejected as an item at that position instead, leaving 0 in the stack.
        BlockPos west = new BlockPos(-4, 1, 0);
        world.level.setBlock(west, Blocks.DISPENSER.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.WEST));
        world.level.setBlock(new BlockPos(-5, 1, 0), Blocks.STONE.m_49966_());
        assertEquals(0, DispenserBlock.dispense(world.level, west, stack).m_41613_());
        assertTrue(at(world, plant, new BlockPos(-5, 1, 0)).isEmpty());
        // Exactly one item entity exists, so the earlier east dispense dropped nothing.
        List<ItemEntity> ejected = Scene.all(world.level, ItemEntity.class);
        assertEquals(1, ejected.size());
        assertEquals(Scene.item(plant + "_seed_packet"), ejected.get(0).getItem().m_41720_());
        assertEquals(new BlockPos(-5, 1, 0), ejected.get(0).m_20183_());
    }

    @Test
    void creativeTabsListPacketsMailboxAndRaidLetter() {
        Scene.world();
        // The first tab looked up must list every tier packet and every plant packet, the second
        // the mailbox, and the third a preset raid letter.
        List<Item> ingredients = CreativeModeTabs.getTab(CreativeModeTabs.f_256776_).getDisplayItems().stream()
                .map(ItemStack::m_41720_).collect(Collectors.toList());
        for (String id : List.of("copper", "iron", "gold", "diamond", "netherite")) {
            assertTrue(ingredients.contains(Scene.item(id + "_seed_packet")), id);
        }
        PLANTS.forEach(p -> assertTrue(ingredients.contains(Scene.item(p + "_seed_packet")), p));
        assertTrue(CreativeModeTabs.getTab(CreativeModeTabs.f_256791_).getDisplayItems().stream()
                .anyMatch(s -> s.m_41720_() == Scene.item("mailbox")));
        ItemStack letter = CreativeModeTabs.getTab(CreativeModeTabs.f_256968_).getDisplayItems().stream()
                .filter(s -> s.m_41720_() == Scene.item("raid_message")).findFirst().orElseThrow();
        // The letter in the tab carries RaidMessageId 1, period "day" and a texture path in the
        // pvz_endless_war namespace; these are the same tag keys RaidTest's overlay test reads.
        assertEquals(1, letter.m_41783_().m_128451_("RaidMessageId"));
        assertEquals("day", letter.m_41783_().m_128461_("RaidMessagePeriod"));
        assertTrue(letter.m_41783_().m_128461_("RaidMessageTexture").startsWith("pvz_endless_war:textures/"));
    }

    @ParameterizedTest
    @MethodSource("plants")
    void anyoneWithAShovelUprootsAPlant(String plant) {
        ExampleHost.World world = Scene.world();
        Entity entity = Scene.plant(world, plant, 0, 0);
        // The uprooting player is a second one, not the owner, so the shovel alone decides.
        ServerPlayer other = new ServerPlayer(world.server, world.level, "Other");
        world.server.m_6846_().placeNewPlayer(other, world.level);
        other.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(Items.IRON_SHOVEL));

        other.interactOn(entity, InteractionHand.MAIN_HAND);

        // The plant is removed, and exactly one packet of its own kind drops, with count 1.
        assertTrue(entity.m_213877_());
        List<ItemEntity> drops = Scene.all(world.level, ItemEntity.class);
        assertEquals(1, drops.size());
        assertEquals(Scene.item(plant + "_seed_packet"), drops.get(0).getItem().m_41720_());
        assertEquals(1, drops.get(0).getItem().m_41613_());
    }

    @ParameterizedTest
    @MethodSource("plants")
    void aFlowerTamesAnUntamedPlantOnce(String plant) throws Exception {
        ExampleHost.World world = Scene.world();
        BlockPos front = new BlockPos(0, 1, 0);
        world.level.setBlock(front, Blocks.DISPENSER.m_49966_().m_61124_(DispenserBlock.f_52659_, Direction.EAST));
        // Planting by dispenser leaves the plant unowned, which is the state a flower acts on.
        DispenserBlock.dispense(world.level, front, new ItemStack(Scene.item(plant + "_seed_packet")));
        Entity entity = at(world, plant, new BlockPos(1, 1, 0)).get(0);
        // Two dandelions, so the test can see that exactly one is consumed.
        ItemStack flowers = new ItemStack(Items.DANDELION, 2);
        world.player.setItemInHand(InteractionHand.MAIN_HAND, flowers);

        world.player.interactOn(entity, InteractionHand.MAIN_HAND);
        if (plant.equals("weed")) {
            // Flowers do not tame a weed: it stays unowned and the flowers stay in hand.
            assertEquals(Optional.empty(), call(entity, "getOwnerUuid"));
            assertEquals(2, flowers.m_41613_());
            return;
        }
        // One flower is spent and the reading player becomes owner, with tamed true.
        assertEquals(Optional.of(world.player.m_20148_()), call(entity, "getOwnerUuid"));
        assertEquals(true, call(entity, "isTamed"));
        assertEquals(1, flowers.m_41613_());

        // A second player using bone meal on the tamed plant changes nothing: the owner stays the
        // first player and the bone meal count stays 1.
        ServerPlayer other = new ServerPlayer(world.server, world.level, "Other");
        ItemStack boneMeal = new ItemStack(Items.f_42499_);
        other.setItemInHand(InteractionHand.MAIN_HAND, boneMeal);
        other.interactOn(entity, InteractionHand.MAIN_HAND);
        assertEquals(Optional.of(world.player.m_20148_()), call(entity, "getOwnerUuid"));
        assertEquals(1, boneMeal.m_41613_());
    }

    @ParameterizedTest
    @MethodSource("rootedPlants")
    void rootedPlantsStayPutAndWitherOffSoil(String plant) {
        ExampleHost.World world = Scene.world();
        LivingEntity onGrass = Scene.plant(world, plant, 0, 0);
        world.level.setBlock(new BlockPos(8, 0, 8), Blocks.STONE.m_49966_());
        // onGrass is planted by packet on grass; onStone is spawned directly over a stone block at
        // (8, 0, 8), so it stands off soil.
        LivingEntity onStone = (LivingEntity) Scene.entityType(plant).m_20615_(world.level);
        onStone.m_6034_(8.5, 1.0, 8.5);
        world.level.m_7967_(onStone);
        // The grass plant is given 0.5 on x and z. One tick later both components read 0.0 and it
        // carries slowness at level 10, so it is held in place.
        onGrass.m_20334_(0.5, 0.0, 0.5);

        world.tick(1);
        MobEffectInstance slowness = onGrass.m_21124_(MobEffects.f_19597_);
        assertNotNull(slowness);
        assertEquals(10, slowness.m_19564_());
        assertEquals(0.0, onGrass.m_20184_().f_82479_);
        assertEquals(0.0, onGrass.m_20184_().f_82481_);

        // After 40 ticks in all, the stone plant has lost exactly 1 health. After 400 it has lost
        // about 10, within 1, so the loss runs near one point per 40 ticks while the grass plant
        // stays full.
        world.tick(39);
        assertEquals(onStone.m_21233_() - 1.0F, onStone.m_21223_());
        world.tick(360);
        assertEquals(onGrass.m_21233_(), onGrass.m_21223_());
        if (!plant.equals("heal_flower")) {
            // The heal flower heals itself with its suns, so only the others show the whole loss.
            assertEquals(onStone.m_21233_() - 10.0F, onStone.m_21223_(), 1.0F);
        }
    }

    @Test
    void walkingPlantsNeitherRootNorWitherOffSoil() {
        ExampleHost.World world = Scene.world();
        // Stone covers x and z from -20 to 20, so the walkers stand off soil wherever they wander.
        // They are spawned one after another in the same world, so the weed ticks with the hypno
        // shroom still present.
        world.level.fill(new BlockPos(-20, 0, -20), new BlockPos(20, 0, 20), Blocks.STONE.m_49966_());
        for (String plant : List.of("hypno_shroom", "weed")) {
            LivingEntity walker = (LivingEntity) Scene.entityType(plant).m_20615_(world.level);
            walker.m_6034_(0.5, 1.0, 0.5);
            world.level.m_7967_(walker);
            world.tick(400);
            assertEquals(walker.m_21233_(), walker.m_21223_(), plant);
            MobEffectInstance slowness = walker.m_21124_(MobEffects.f_19597_);
            // A walker may carry slowness, but only below the level 10 that holds rooted plants in
            // place.
            assertTrue(slowness == null || slowness.m_19564_() < 10, plant);
        }
    }

    @ParameterizedTest
    @MethodSource("plants")
    void saveAndLoadKeepOwnerTamedAndTimers(String plant) throws Exception {
        ExampleHost.World world = Scene.world();
        Entity entity = Scene.plant(world, plant, 0, 0);
        // Seven ticks pass first so the timers hold values other than their starting ones.
        world.tick(7);
        CompoundTag saved = entity.saveWithoutId(new CompoundTag());
        assertTrue(saved.m_128441_("Owner") && saved.m_128471_("Tamed"));

        Entity copy = Scene.entityType(plant).m_20615_(world.level);
        copy.load(saved);
        assertEquals(call(entity, "getOwnerUuid"), call(copy, "getOwnerUuid"));
        assertEquals(true, call(copy, "isTamed"));
        // A fresh entity loaded from the tag must save back an equal tag, so every field that is
        // written is also read back.
        assertEquals(saved, copy.saveWithoutId(new CompoundTag()));
    }
}
