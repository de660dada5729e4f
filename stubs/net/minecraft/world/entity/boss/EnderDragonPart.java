// Stand-in for Minecraft's net.minecraft.world.entity.boss.EnderDragonPart: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.boss;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.boss.enderdragon.EnderDragon;

/** One hit box of a dragon; damage to it goes to the dragon. */
public class EnderDragonPart extends Entity {
    /** The dragon this part belongs to. */
    public final EnderDragon f_31010_;
    private final float width;
    private final float height;

    public EnderDragonPart(EnderDragon parent, float width, float height) {
        super(EntityType.f_20565_, parent.m_9236_());
        this.f_31010_ = parent;
        this.width = width;
        this.height = height;
    }

    @Override
    public float m_20205_() {
        return width;
    }

    @Override
    public float m_20206_() {
        return height;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        return f_31010_.hurtPart(this, source, amount);
    }

    /** A part is gone with its dragon. */
    @Override
    public boolean m_213877_() {
        return super.m_213877_() || f_31010_.m_213877_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }
}
