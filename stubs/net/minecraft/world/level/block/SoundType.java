// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block;

/** How a block sounds; the stand-in plays nothing, so only volume and pitch are kept. */
public class SoundType {
    public static final SoundType STONE = new SoundType("stone", 1.0F, 1.0F);
    /** The sound type the mod gives its mailbox. */
    public static final SoundType f_56736_ = new SoundType("mailbox", 1.0F, 1.0F);

    private final String name;
    private final float volume;
    private final float pitch;

    public SoundType(String name, float volume, float pitch) {
        this.name = name;
        this.volume = volume;
        this.pitch = pitch;
    }

    @Override
    public String toString() {
        return name;
    }
}
