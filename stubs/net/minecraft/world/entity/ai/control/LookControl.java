// Stand-in for Minecraft's net.minecraft.world.entity.ai.control.LookControl: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.Vec3;

/**
 * Turns a mob's head toward a point. A look request lasts two ticks, so a goal keeps looking by
 * asking again each tick; with no request the head eases back to the body's yaw.
 */
public class LookControl {
    protected final Mob mob;
    private double wantedX;
    private double wantedY;
    private double wantedZ;
    private float yMaxRotSpeed;
    private float xMaxRotAngle;
    private int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    /** Look at the entity's eyes, turning at most yMaxRotSpeed yaw and xMaxRotAngle pitch degrees per tick. */
    public void m_24960_(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        Vec3 eye = entity.m_146892_();
        setLookAt(eye.f_82479_, eye.f_82480_, eye.f_82481_, yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z) {
        setLookAt(x, y, z, 10.0F, 40.0F);
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void tick() {
        if (lookAtCooldown > 0) {
            lookAtCooldown--;
            Vec3 eye = mob.m_146892_();
            double dx = wantedX - eye.f_82479_;
            double dy = wantedY - eye.f_82480_;
            double dz = wantedZ - eye.f_82481_;
            double horizontal = Math.sqrt(dx * dx + dz * dz);
            if (horizontal > 1.0E-5D || Math.abs(dy) > 1.0E-5D) {
                float yaw = (float) Math.toDegrees(Math.atan2(dz, dx)) - 90.0F;
                float pitch = (float) -Math.toDegrees(Math.atan2(dy, horizontal));
                mob.f_20885_ = rotateTowards(mob.f_20885_, yaw, yMaxRotSpeed);
                mob.setXRot(rotateTowards(mob.m_146909_(), pitch, xMaxRotAngle));
            }
        } else {
            mob.f_20885_ = rotateTowards(mob.f_20885_, mob.f_20883_, 10.0F);
        }
    }

    /** Moves from toward to by at most maxStep degrees, the short way round. */
    public static float rotateTowards(float from, float to, float maxStep) {
        float delta = wrapDegrees(to - from);
        return from + Math.max(-maxStep, Math.min(maxStep, delta));
    }

    public static float wrapDegrees(float degrees) {
        float wrapped = degrees % 360.0F;
        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        }
        if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        return wrapped;
    }
}
