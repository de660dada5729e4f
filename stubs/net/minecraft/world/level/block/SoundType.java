// Stand-in for Minecraft's net.minecraft.world.level.block.SoundType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level.block;

/** How a block sounds; the stand-in plays nothing. */
public class SoundType {
    /** The sound type the mod gives its mailbox. */
    public static final SoundType f_56736_ = new SoundType();
}
