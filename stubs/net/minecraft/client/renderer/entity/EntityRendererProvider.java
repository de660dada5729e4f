// Stand-in for Minecraft's net.minecraft.client.renderer.entity.EntityRendererProvider: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.renderer.entity;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.world.entity.Entity;

@FunctionalInterface
public interface EntityRendererProvider<T extends Entity> {
    /** Host: builds the renderer. */
    EntityRenderer<T> create(Context context);

    class Context {
        /** Layer definitions registered through the Forge layer-definition event. */
        private static final Map<ModelLayerLocation, Supplier<LayerDefinition>> LAYERS = new ConcurrentHashMap<>();
        private final EntityRenderDispatcher dispatcher;

        public Context(EntityRenderDispatcher dispatcher) {
            this.dispatcher = dispatcher;
        }

        /** Host: called by the Forge layer-definition event; a later registration replaces an earlier one. */
        public static void registerLayerDefinition(ModelLayerLocation location, Supplier<LayerDefinition> definition) {
            LAYERS.put(location, definition);
        }

        /** Host: every registered layer. */
        public static Set<ModelLayerLocation> layers() {
            return Set.copyOf(LAYERS.keySet());
        }

        /** A fresh part tree from the registered definition. */
        public ModelPart m_174023_(ModelLayerLocation location) {
            return LAYERS.get(location).get().m_171564_();
        }

        public EntityRenderDispatcher dispatcher() {
            return dispatcher;
        }
    }
}
