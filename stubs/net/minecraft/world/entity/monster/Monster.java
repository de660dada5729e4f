// Stand-in for Minecraft's net.minecraft.world.entity.monster.Monster: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/** A hostile walking mob. */
public abstract class Monster extends PathfinderMob {
    protected Monster(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    /** Plain monster attributes: mob ones plus attack damage and a walking speed. */
    public static AttributeSupplier.Builder createMonsterAttributes() {
        return Mob.m_21552_().m_22268_(Attributes.f_22281_, 2.0).m_22268_(Attributes.f_22279_, 0.25);
    }

    @Override
    protected AttributeSupplier defaultAttributes() {
        return createMonsterAttributes().m_22265_();
    }
}
