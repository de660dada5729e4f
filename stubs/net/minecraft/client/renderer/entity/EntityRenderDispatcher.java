// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRenderDispatcher: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.player.PlayerRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;

import org.joml.Quaternionf;

/** Holds the built renderers (players: one per skin model, "default" and "slim") and the camera; draws an entity with its renderer. */
public class EntityRenderDispatcher {
    private final Map<EntityType<?>, EntityRenderer<?>> renderers = new LinkedHashMap<>();
    private final Map<String, LivingEntityRenderer<?, ?>> playerRenderers = new LinkedHashMap<>();
    private final Quaternionf cameraOrientation = new Quaternionf();

    /** Billboards turn by this to face the camera. */
    public Quaternionf m_253208_() {
        return cameraOrientation;
    }

    /** Host: builds every renderer registered through EntityRenderers. A failing provider throws. */
    public void bake() {
        EntityRendererProvider.Context context = new EntityRendererProvider.Context(this);
        renderers.clear();
        EntityRenderers.providers().forEach((type, provider) -> renderers.put(type, provider.create(context)));
        playerRenderers.put("default", new PlayerRenderer(context, false));
        playerRenderers.put("slim", new PlayerRenderer(context, true));
    }

    public EntityRenderer<?> rendererFor(EntityType<?> type) {
        return renderers.get(type);
    }

    public Map<EntityType<?>, EntityRenderer<?>> renderers() {
        return Collections.unmodifiableMap(renderers);
    }

    public Set<String> playerSkins() {
        return Collections.unmodifiableSet(playerRenderers.keySet());
    }

    public LivingEntityRenderer<?, ?> playerRenderer(String skin) {
        return playerRenderers.get(skin);
    }

    /**
     * Host: draws one entity at (x, y, z) relative to the camera with its type's renderer; false when the
     * type has none.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public boolean render(Entity entity, double x, double y, double z, float yaw, float partialTick,
                          PoseStack poseStack, MultiBufferSource buffers, int light) {
        EntityRenderer renderer = entity instanceof Player ? playerRenderers.get("default") : renderers.get(entity.getType());
        if (renderer == null) {
            return false;
        }
        poseStack.m_85836_();
        poseStack.m_85837_(x, y, z);
        renderer.m_7392_(entity, yaw, partialTick, poseStack, buffers, light);
        poseStack.m_85849_();
        return true;
    }
}
