package calvifen.lightningreed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import calvifen.lightningreed.entity.FumeSporeEntity;
import calvifen.lightningreed.entity.GatlingPeaProjectileEntity;
import calvifen.lightningreed.entity.GoopProjectileEntity;
import calvifen.lightningreed.entity.PeaCannonProjectileEntity;
import example.ExampleHost;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import net.minecraft.core.BlockPos;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;

class PlantCombatTwoTest {
    /** A plain hostile with plenty of health that notes each hit aimed at it. */
    static class Ghoul extends Monster {
        static final EntityType<Ghoul> TYPE = new EntityType<>(Ghoul::new, MobCategory.MONSTER, 0.6F, 1.95F, "ghoul");
        final List<Long> times = new ArrayList<>();
        final List<Float> amounts = new ArrayList<>();
        final List<DamageSource> sources = new ArrayList<>();

        Ghoul(EntityType<? extends Ghoul> type, Level level) {
            super(type, level);
        }

        @Override
        protected AttributeSupplier defaultAttributes() {
            return Mob.m_21552_().m_22268_(Attributes.f_22276_, 1000.0).m_22265_();
        }

        @Override
        public boolean m_6469_(DamageSource source, float amount) {
            times.add(m_9236_().m_46467_());
            amounts.add(amount);
            sources.add(source);
            return super.m_6469_(source, amount);
        }

        float lost() {
            return m_21233_() - m_21223_();
        }
    }

    /** A plain animal: not hostile. */
    static class Calf extends PathfinderMob {
        static final EntityType<Calf> TYPE = new EntityType<>(Calf::new, MobCategory.CREATURE, 0.9F, 1.3F, "calf");

        Calf(EntityType<? extends Calf> type, Level level) {
            super(type, level);
        }
    }

    private static <T extends Entity> T spawn(ExampleHost.World world, EntityType<T> type, double x, double y, double z) {
        T entity = type.m_20615_(world.level);
        entity.m_6034_(x, y, z);
        world.level.m_7967_(entity);
        return entity;
    }

    /** Ticks the server and answers every entity of the class seen in the level after any tick. */
    private static <T extends Entity> Set<T> tickSeeing(ExampleHost.World world, int ticks, Class<T> type) {
        Set<T> seen = new LinkedHashSet<>();
        for (int i = 0; i < ticks; i++) {
            world.tick(1);
            seen.addAll(Scene.all(world.level, type));
        }
        return seen;
    }

    private static boolean untouched(LivingEntity entity) {
        return entity.m_21223_() == entity.m_21233_();
    }

    @Test
    void gatlingPeaFiresBurstsOfEightPeasAtTheFirstValidEntity() {
        ExampleHost.World world = Scene.world();
        world.player.m_6034_(-10.5, 1.0, 0.5);
        Ghoul target = spawn(world, Ghoul.TYPE, 20.5, 1.0, 0.5);
        Calf calf = spawn(world, Calf.TYPE, 10.5, 1.0, 0.5);
        Scene.plant(world, "gatling_pea", 0, 0);
        long start = world.level.m_46467_();
        java.util.Map<GatlingPeaProjectileEntity, String> first = new java.util.LinkedHashMap<>();
        for (int i = 0; i < 40; i++) { world.tick(1); for (var p : Scene.all(world.level, GatlingPeaProjectileEntity.class)) first.merge(p, (world.level.m_46467_() - start) + "@" + String.format("%.2f", p.m_20185_()), (a, b) -> a + " " + (world.level.m_46467_() - start) + "@" + String.format("%.2f", p.m_20185_())); }
        first.values().forEach(System.out::println);
        Set<GatlingPeaProjectileEntity> peas = first.keySet();
        System.out.println(peas.size() + " " + target.times.stream().map(t -> t - start).toList() + target.amounts + " lost " + target.lost());
        System.out.println(untouched(calf));
    }
}
