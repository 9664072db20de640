// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.MeshData;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public interface MultiBufferSource {
    VertexConsumer getBuffer(RenderType renderType);

    // Draws nothing: ending a batch runs the render type's state shards and adds the batch's
    // vertex count to the count of that render type's name.
    class BufferSource implements MultiBufferSource {
        private final Map<RenderType, BufferBuilder> startedBuilders = new HashMap<>();
        private final Map<String, Integer> drawnVertices = new TreeMap<>();

        @Override
        public VertexConsumer getBuffer(RenderType renderType) {
            return startedBuilders.computeIfAbsent(renderType, type -> new BufferBuilder(type.mode(), type.format()));
        }

        public void endBatch() {
            for (RenderType renderType : new ArrayList<>(startedBuilders.keySet())) {
                endBatch(renderType);
            }
        }

        public void endBatch(RenderType renderType) {
            BufferBuilder builder = startedBuilders.remove(renderType);
            MeshData mesh = builder == null ? null : builder.build();
            if (mesh == null) {
                return;
            }
            renderType.setupRenderState();
            drawnVertices.merge(renderType.name, mesh.vertexCount(), Integer::sum);
            renderType.clearRenderState();
        }

        public Map<String, Integer> getVertexCounts() {
            return new TreeMap<>(drawnVertices);
        }

        public void resetVertexCounts() {
            drawnVertices.clear();
        }
    }
}
