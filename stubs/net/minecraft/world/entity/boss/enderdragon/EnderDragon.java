// Stand-in for Minecraft's net.minecraft.world.entity.boss.enderdragon.EnderDragon: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.boss.enderdragon;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.boss.EnderDragonPart;
import net.minecraft.world.level.Level;

/** A flying boss made of parts: a head in front and a body; its parts follow it. */
public class EnderDragon extends Mob {
    private final EnderDragonPart head;
    private final EnderDragonPart body;
    private final EnderDragonPart[] parts;

    public EnderDragon(EntityType<? extends EnderDragon> type, Level level) {
        super(type, level);
        this.head = new EnderDragonPart(this, 1.0F, 1.0F);
        this.body = new EnderDragonPart(this, 5.0F, 3.0F);
        this.parts = new EnderDragonPart[] {head, body};
        placeParts();
    }

    @Override
    public boolean m_20068_() {
        return true;
    }

    @Override
    public void m_6034_(double x, double y, double z) {
        super.m_6034_(x, y, z);
        if (parts != null) {
            placeParts();
        }
    }

    private void placeParts() {
        double yaw = Math.toRadians(m_146908_());
        body.m_6034_(m_20185_(), m_20186_() + 2.0, m_20189_());
        head.m_6034_(m_20185_() - Math.sin(yaw) * 6.5, m_20186_() + 3.0, m_20189_() + Math.cos(yaw) * 6.5);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        for (EnderDragonPart part : parts) {
            part.baseTick();
        }
        placeParts();
    }

    /** Damage taken through a part; the head takes it in full, the body a quarter. */
    public boolean hurtPart(EnderDragonPart part, DamageSource source, float amount) {
        if (part != head) {
            amount = amount / 4.0F;
        }
        return m_6469_(source, amount);
    }

    @Override
    public boolean isMultipartEntity() {
        return true;
    }

    @Override
    public Entity[] getParts() {
        return parts;
    }
}
