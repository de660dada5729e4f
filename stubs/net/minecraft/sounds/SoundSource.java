// Stand-in for Minecraft's net.minecraft.sounds.SoundSource: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.sounds;

/** The volume category a sound plays under. */
public enum SoundSource {
    BLOCKS,
    HOSTILE,
    NEUTRAL,
    PLAYERS
}
