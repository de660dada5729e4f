// Stand-in for Minecraft's net.minecraft.world.level.block.Rotation: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;

public enum Rotation {
    NONE(0),
    CLOCKWISE_180(2);

    private final int quarterTurns;

    Rotation(int quarterTurns) {
        this.quarterTurns = quarterTurns;
    }

    /** Turns a horizontal direction clockwise by this rotation; up and down stay. */
    public Direction m_55954_(Direction direction) {
        Direction d = direction;
        for (int i = 0; i < quarterTurns; i++) d = d.getClockWise();
        return d;
    }
}
