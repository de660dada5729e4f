// Stand-in for Minecraft's net.minecraft.world.BossEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world;

import net.minecraft.network.chat.Component;

/** A boss bar: its name and progress. */
public abstract class BossEvent {
    protected Component name;
    protected float progress = 1.0F;

    protected BossEvent(Component name) {
        this.name = name;
    }

    public Component getName() {
        return name;
    }

    public void m_6456_(Component name) {
        this.name = name;
    }

    public float getProgress() {
        return progress;
    }

    public void m_142711_(float progress) {
        this.progress = progress;
    }

    public BossEvent m_7003_(boolean darken) {
        return this;
    }

    public BossEvent m_7006_(boolean play) {
        return this;
    }

    public enum BossBarColor {
        BLUE
    }

    public enum BossBarOverlay {
        PROGRESS
    }
}
