// Stand-in for Minecraft's net.minecraft.client.particle.TextureSheetParticle: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** A camera-facing square of quadSize showing one sprite. */
public abstract class TextureSheetParticle extends Particle {
    /** Half the square's width, in blocks */
    protected float f_107663_;
    protected TextureAtlasSprite spriteValue;

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z) {
        super(level, x, y, z);
        this.f_107663_ = 0.1F * (level.f_46441_.m_188501_() * 0.5F + 0.5F) * 2.0F;
    }

    protected TextureSheetParticle(ClientLevel level, double x, double y, double z, double xd, double yd, double zd) {
        this(level, x, y, z);
        this.f_107215_ = xd;
        this.f_107216_ = yd;
        this.f_107217_ = zd;
    }

    protected void setSprite(TextureAtlasSprite sprite) {
        this.spriteValue = sprite;
    }

    /** A random sprite of the set */
    public void m_108339_(SpriteSet sprites) {
        setSprite(sprites.get(level.f_46441_));
    }

    // Host read-back.
    public float quadSize() { return f_107663_; }
    public TextureAtlasSprite sprite() { return spriteValue; }
}
