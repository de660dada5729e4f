// Stand-in for Forge's net.minecraftforge.client.event.EntityRenderersEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.client.event;

import java.util.Set;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRenderers;
import net.minecraft.client.renderer.entity.LivingEntityRenderer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.eventbus.api.Event;

/**
 * The client's entity-drawing registration events, posted on the mod bus in the order below.
 * Registered renderer providers are read back with EntityRenderers.providers(), the built
 * renderers with EntityRenderDispatcher.renderers().
 */
public abstract class EntityRenderersEvent extends Event {
    /** First: each model layer gets the supplier of its parts, cubes and poses. */
    public static class RegisterLayerDefinitions extends EntityRenderersEvent {
        public void registerLayerDefinition(ModelLayerLocation layer, Supplier<LayerDefinition> supplier) {
            EntityRendererProvider.Context.registerLayerDefinition(layer, supplier);
        }
    }

    /** Second: each entity type gets the provider that builds its renderer. */
    public static class RegisterRenderers extends EntityRenderersEvent {
        public <T extends Entity> void registerEntityRenderer(EntityType<? extends T> type, EntityRendererProvider<T> provider) {
            EntityRenderers.register(type, provider);
        }
    }

    /**
     * Third, after the host baked the renderers (EntityRenderDispatcher.bake): listeners may add
     * layers to the living renderers, by entity type or by player skin model.
     */
    public static class AddLayers extends EntityRenderersEvent {
        private final EntityRenderDispatcher dispatcher;

        public AddLayers(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        public Set<String> getSkins() {
            return this.dispatcher.playerSkins();
        }

        /** The player renderer of the skin model, or null. */
        public LivingEntityRenderer<?, ?> getSkin(String skin) {
            return this.dispatcher.playerRenderer(skin);
        }

        /** The type's renderer cast to a living one, or null; a type drawn by another renderer throws ClassCastException. */
        public LivingEntityRenderer<?, ?> getRenderer(EntityType<?> type) {
            return (LivingEntityRenderer<?, ?>) this.dispatcher.rendererFor(type);
        }
    }
}
