// Stand-in for Minecraft's net.minecraft.client.particle.ParticleRenderType: a stand-in naming how a particle would be drawn.
package net.minecraft.client.particle;

public interface ParticleRenderType {
    /** PARTICLE_SHEET_OPAQUE */
    ParticleRenderType PARTICLE_SHEET_OPAQUE = () -> "particle_sheet_opaque";
    /** PARTICLE_SHEET_TRANSLUCENT */
    ParticleRenderType f_107431_ = () -> "particle_sheet_translucent";

    /** Host: a readable name. */
    String name();
}
