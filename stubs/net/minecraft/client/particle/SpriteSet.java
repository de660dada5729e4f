// Stand-in for Minecraft's net.minecraft.client.particle.SpriteSet: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.util.RandomSource;

public interface SpriteSet {

    /** get at random */
    TextureAtlasSprite get(RandomSource random);
}
