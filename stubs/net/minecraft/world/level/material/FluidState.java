// Stand-in for Minecraft's net.minecraft.world.level.material.FluidState: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.material;

/** The fluid in a block: none, or water. */
public class FluidState {
    public static final FluidState EMPTY = new FluidState(false);
    public static final FluidState WATER = new FluidState(true);

    private final boolean water;

    private FluidState(boolean water) {
        this.water = water;
    }

    public boolean m_76178_() {
        return !water;
    }
}
