// Stand-in for Minecraft's net.minecraft.world.entity.ai.goal.Goal: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

/** One behaviour a GoalSelector starts, ticks and stops; the flags it claims decide what it blocks. */
public abstract class Goal {
    private final EnumSet<Flag> flags = EnumSet.noneOf(Flag.class);

    /** Whether the goal may start now. */
    public abstract boolean m_8036_();

    /** Whether a running goal keeps running; by default the start test again. */
    public boolean m_8045_() {
        return this.m_8036_();
    }

    public void m_8056_() {
    }

    public void m_8041_() {
    }

    /** requiresUpdateEveryTick; this host ticks every running goal every tick either way. */
    public boolean m_183429_() {
        return false;
    }

    /** Once per tick while running. */
    public void m_8037_() {
    }

    /** The controls this goal claims while running. */
    public void m_7021_(EnumSet<Flag> flags) {
        this.flags.clear();
        this.flags.addAll(flags);
    }

    public EnumSet<Flag> getFlags() {
        return flags;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName();
    }

    public enum Flag {
        MOVE,
        LOOK,
        JUMP,
        TARGET
    }
}
