// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class RenderType extends RenderStateShard {
    private static final RenderType LIGHTNING = create(
            "lightning",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS,
            1536,
            false,
            true,
            CompositeState.builder()
                    .setShaderState(POSITION_COLOR_SHADER)
                    .setTransparencyState(LIGHTNING_TRANSPARENCY)
                    .setWriteMaskState(COLOR_WRITE)
                    .createCompositeState(false)
    );

    private final VertexFormat format;
    private final VertexFormat.Mode mode;
    private final CompositeState state;

    /**
     * bufferSize, affectsCrumbling and sortOnUpload are dropped here; in the game they size the
     * buffer, mark the type for the block-breaking overlay and sort translucent quads before
     * upload.
     */
    private RenderType(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        super(name, () -> state.shards.forEach(RenderStateShard::setupRenderState), () -> state.shards.forEach(RenderStateShard::clearRenderState));
        this.format = format;
        this.mode = mode;
        this.state = state;
    }

    public static RenderType create(String name, VertexFormat format, VertexFormat.Mode mode, int bufferSize, boolean affectsCrumbling, boolean sortOnUpload, CompositeState state) {
        return new RenderType(name, format, mode, bufferSize, affectsCrumbling, sortOnUpload, state);
    }

    public static RenderType lightning() {
        return LIGHTNING;
    }

    // The line width is kept as a shard, so each width has its own render type under one name.
    public static RenderType debugLineStrip(double width) {
        // This builds a new render type on every call, so BufferSource keeps a separate builder
        // for each call, whereas the game memoizes one instance per width.
        return create(
                "debug_line_strip",
                DefaultVertexFormat.POSITION_COLOR,
                VertexFormat.Mode.DEBUG_LINE_STRIP,
                1536,
                false,
                false,
                CompositeState.builder()
                        .setShaderState(POSITION_COLOR_SHADER)
                        .setLineState(new RenderStateShard("line_width " + width, () -> {}, () -> {}))
                        .setTransparencyState(TRANSLUCENT_TRANSPARENCY)
                        .setCullState(NO_CULL)
                        .createCompositeState(false)
        );
    }

    public VertexFormat format() {
        return format;
    }

    public VertexFormat.Mode mode() {
        return mode;
    }

    @Override
    public String toString() {
        return "RenderType[" + name + ":" + state.shards + "]";
    }

    public static final class CompositeState {
        private final List<RenderStateShard> shards;

        private CompositeState(List<RenderStateShard> shards) {
            this.shards = shards;
        }

        public static CompositeStateBuilder builder() {
            return new CompositeStateBuilder();
        }

        public static class CompositeStateBuilder {
            private final Map<String, RenderStateShard> shards = new LinkedHashMap<>();

            private CompositeStateBuilder set(String slot, RenderStateShard shard) {
                shards.put(slot, shard);
                return this;
            }

            public CompositeStateBuilder setShaderState(RenderStateShard shard) {
                return set("shader", shard);
            }

            public CompositeStateBuilder setTextureState(RenderStateShard shard) {
                return set("texture", shard);
            }

            public CompositeStateBuilder setTransparencyState(RenderStateShard shard) {
                return set("transparency", shard);
            }

            public CompositeStateBuilder setDepthTestState(RenderStateShard shard) {
                return set("depth_test", shard);
            }

            public CompositeStateBuilder setCullState(RenderStateShard shard) {
                return set("cull", shard);
            }

            public CompositeStateBuilder setLightmapState(RenderStateShard shard) {
                return set("lightmap", shard);
            }

            public CompositeStateBuilder setOverlayState(RenderStateShard shard) {
                return set("overlay", shard);
            }

            public CompositeStateBuilder setWriteMaskState(RenderStateShard shard) {
                return set("write_mask", shard);
            }

            public CompositeStateBuilder setOutputState(RenderStateShard.OutputStateShard shard) {
                return set("output", shard);
            }

            public CompositeStateBuilder setLineState(RenderStateShard shard) {
                return set("line", shard);
            }

            /**
             * Only the shards that were set are kept, in the order they were set, and outline is
             * ignored; the game fills each unset slot with a default shard and uses a fixed slot
             * order.
             */
            public CompositeState createCompositeState(boolean outline) {
                return new CompositeState(new ArrayList<>(shards.values()));
            }
        }
    }
}
