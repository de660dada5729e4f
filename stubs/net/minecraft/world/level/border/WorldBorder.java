// Stand-in for Minecraft's net.minecraft.world.level.border.WorldBorder: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;

/** The world's square boundary around (0, 0). */
public class WorldBorder {
    private final double halfSize = 2.9999984E7D;

    public boolean m_61937_(BlockPos pos) {
        return pos.m_123341_() + 1 > -halfSize && pos.m_123341_() < halfSize
                && pos.m_123343_() + 1 > -halfSize && pos.m_123343_() < halfSize;
    }
}
