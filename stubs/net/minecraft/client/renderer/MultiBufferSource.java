// Stand-in for Minecraft's net.minecraft.client.renderer.MultiBufferSource: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public interface MultiBufferSource {
    VertexConsumer m_6299_(RenderType type);

    /** Hands out one recording buffer per render type and keeps them, so what was drawn can be read back. */
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> buffers = new LinkedHashMap<>();

        @Override
        public VertexConsumer m_6299_(RenderType type) {
            return buffers.computeIfAbsent(type, t -> new BufferBuilder());
        }

        /** Host: every buffer handed out, in first-use order. */
        public Map<RenderType, BufferBuilder> buffers() {
            return Collections.unmodifiableMap(buffers);
        }

        /** Host: the buffer for a type, or null if nothing asked for it. */
        public BufferBuilder buffer(RenderType type) {
            return buffers.get(type);
        }

        /** Host: vertices received over all buffers. */
        public int vertexCount() {
            return buffers.values().stream().mapToInt(b -> b.vertices().size()).sum();
        }
    }
}
