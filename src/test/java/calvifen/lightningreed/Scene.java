package calvifen.lightningreed;

import example.ExampleHost;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.registries.ForgeRegistries;

/** Test support: a fresh world from ExampleHost and the player's plain actions in it. */
final class Scene {
    private Scene() {
    }

    static ExampleHost.World world() {
        return ExampleHost.start();
    }

    static Item item(String id) {
        return ForgeRegistries.ITEMS.getValue(new ResourceLocation(id.contains(":") ? id : "pvz_endless_war:" + id));
    }

    static EntityType<?> entityType(String id) {
        return ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation("pvz_endless_war", id));
    }

    /** The player uses the stack in its main hand on a face of the block, as a right click does. */
    static InteractionResult useOn(Player player, Level level, ItemStack stack, BlockPos pos, Direction face) {
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack.useOn(new UseOnContext(level, player, InteractionHand.MAIN_HAND, stack, pos, face, Vec3.m_82512_(pos)));
    }

    /** Plants with a seed packet on the grass at (x, 0, z) and answers the new plant. */
    static <T extends Entity> T plant(ExampleHost.World world, String plant, int x, int z) {
        useOn(world.player, world.level, new ItemStack(item(plant + "_seed_packet")), new BlockPos(x, 0, z), Direction.UP);
        List<Entity> found = world.level.getAllEntities().stream()
                .filter(e -> e.getType() == entityType(plant) && e.m_20183_().equals(new BlockPos(x, 1, z))).toList();
        @SuppressWarnings("unchecked")
        T entity = (T) found.get(found.size() - 1);
        return entity;
    }

    /** A plain animal: not hostile. */
    static final class Animal extends PathfinderMob {
        static final EntityType<Animal> TYPE = new EntityType<>(Animal::new, MobCategory.CREATURE, 0.9F, 1.3F, "animal");

        Animal(EntityType<? extends Animal> type, Level level) {
            super(type, level);
        }
    }

    /** A plain hostile with plenty of health; a rooted one is not moved. */
    static class Hostile extends Monster {
        static final EntityType<Hostile> TYPE = new EntityType<>(Hostile::new, MobCategory.MONSTER, 0.6F, 1.95F, "hostile");
        boolean rooted;

        Hostile(EntityType<? extends Hostile> type, Level level) {
            super(type, level);
        }

        @Override
        protected AttributeSupplier defaultAttributes() {
            return Mob.m_21552_().m_22268_(Attributes.f_22276_, 1000.0).m_22265_();
        }

        @Override
        public void m_6478_(MoverType type, Vec3 movement) {
            if (!rooted) {
                super.m_6478_(type, movement);
            }
        }
    }

    /** Adds a new entity of the type standing at (x, y, z). */
    static <T extends Entity> T spawn(ExampleHost.World world, EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(world.level);
        entity.m_6034_(x, y, z);
        world.level.m_7967_(entity);
        return entity;
    }

    /** Adds a new entity of the type standing on the ground at (x, z). */
    static <T extends Entity> T spawn(ExampleHost.World world, EntityType<T> type, double x, double z) {
        return spawn(world, type, x, 1.0, z);
    }

    static <T extends Entity> List<T> all(Level level, Class<T> type) {
        return level.getAllEntities().stream().filter(type::isInstance).map(type::cast).toList();
    }
}
