// Stand-in for Minecraft's net.minecraft.client.renderer.entity.player.PlayerRenderer: a plain player renderer, one per skin model.
package net.minecraft.client.renderer.entity.player;

import net.minecraft.client.model.PlayerModel;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;

/**
 * Every player gets the default Alex or Steve texture here, unlike Minecraft, which uses each
 * player's own skin.
 */
public class PlayerRenderer extends LivingEntityRenderer<Player, PlayerModel> {
    private final ResourceLocation texture;

    public PlayerRenderer(EntityRendererProvider.Context context, boolean slim) {
        super(context, new PlayerModel(PlayerModel.createLayer(slim).m_171564_()));
        this.texture = new ResourceLocation("minecraft", slim ? "textures/entity/player/slim/alex.png" : "textures/entity/player/wide/steve.png");
    }

    @Override
    public ResourceLocation m_5478_(Player entity) {
        return texture;
    }
}
