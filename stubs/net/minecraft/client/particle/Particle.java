// Stand-in for Minecraft's net.minecraft.client.particle.Particle: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;

/**
 * A client-side particle: position, velocity, age and lifetime. Each tick it ages, falls by its gravity,
 * moves by its velocity and slows by its friction; it is removed once its age reaches its lifetime.
 */
public abstract class Particle {
    protected final ClientLevel level;
    /** x, y, z */
    protected double posX;
    protected double posY;
    protected double posZ;
    /** xd, yd, zd: velocity in blocks per tick */
    protected double f_107215_;
    protected double f_107216_;
    protected double f_107217_;
    protected boolean removed;
    protected int f_107224_;
    protected int f_107225_;
    /** 0.04 blocks per tick squared per unit */
    protected float f_107226_;
    protected float alphaValue = 1.0F;
    /** Velocity kept per tick */
    protected float f_172258_ = 0.98F;
    protected boolean f_107219_ = true;

    protected Particle(ClientLevel level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
        this.f_107225_ = (int) (4.0F / (level.f_46441_.m_188501_() * 0.9F + 0.1F));
    }

    protected Particle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    public void m_5989_() {
        if (f_107224_++ >= f_107225_) {
            remove();
            return;
        }
        f_107216_ -= 0.04D * f_107226_;
        move(f_107215_, f_107216_, f_107217_);
        f_107215_ *= f_172258_;
        f_107216_ *= f_172258_;
        f_107217_ *= f_172258_;
    }

    /** No collision in the stand-in */
    public void move(double dx, double dy, double dz) {
        setPos(posX + dx, posY + dy, posZ + dz);
    }

    public void setPos(double x, double y, double z) {
        this.posX = x;
        this.posY = y;
        this.posZ = z;
    }

    public abstract ParticleRenderType m_7107_();

    public void remove() {
        removed = true;
    }

    public boolean isAlive() {
        return !removed;
    }

    public int getLifetime() {
        return f_107225_;
    }

    protected void m_107271_(float alpha) {
        this.alphaValue = alpha;
    }

    // Host read-back.
    public double x() { return posX; }
    public double y() { return posY; }
    public double xd() { return f_107215_; }
    public int age() { return f_107224_; }
    public float alpha() { return alphaValue; }
}
