// Stand-in for Minecraft's net.minecraft.sounds.SoundEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

/** A named sound. The stand-in plays nothing. */
public class SoundEvent {
    private final ResourceLocation location;

    private SoundEvent(ResourceLocation location) {
        this.location = location;
    }

    public static SoundEvent createVariableRangeEvent(ResourceLocation location) {
        return new SoundEvent(location);
    }

    // A sound heard up to a fixed range whatever its volume.
    public static SoundEvent m_262856_(ResourceLocation location, float range) {
        return new SoundEvent(location);
    }

    // The sound's id.
    public ResourceLocation m_11660_() {
        return location;
    }

    @Override
    public String toString() {
        return location.toString();
    }
}
