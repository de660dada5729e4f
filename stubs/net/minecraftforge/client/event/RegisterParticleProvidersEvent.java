// Stand-in for Forge's net.minecraftforge.client.event.RegisterParticleProvidersEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.particle.ParticleEngine;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleType;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus; each particle type gets its provider in the ParticleEngine. */
public class RegisterParticleProvidersEvent extends Event {
    private static final List<ParticleType<?>> REGISTERED = new ArrayList<>();

    public <T extends ParticleOptions> void registerSpriteSet(ParticleType<T> type, ParticleEngine.SpriteParticleRegistration<T> registration) {
        if (REGISTERED.contains(type)) {
            throw new IllegalStateException("Duplicate particle provider for " + type);
        }
        REGISTERED.add(type);
        ParticleEngine.register(type, registration);
    }
}
