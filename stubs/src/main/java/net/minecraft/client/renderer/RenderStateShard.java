// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer;

// Each shard keeps the setup and teardown it would run around a draw; the stand-in shards do nothing there.
public class RenderStateShard {
    public static final RenderStateShard POSITION_COLOR_SHADER = new RenderStateShard("position_color_shader", () -> {}, () -> {});
    public static final RenderStateShard NO_TEXTURE = new RenderStateShard("no_texture", () -> {}, () -> {});
    /**
     * In the game this shard turns blending on with source alpha over one minus source alpha and
     * turns it off again afterwards, and LIGHTNING_TRANSPARENCY adds source alpha onto the target.
     */
    public static final RenderStateShard TRANSLUCENT_TRANSPARENCY = new RenderStateShard("translucent_transparency", () -> {}, () -> {});
    public static final RenderStateShard LIGHTNING_TRANSPARENCY = new RenderStateShard("lightning_transparency", () -> {}, () -> {});
    public static final RenderStateShard LEQUAL_DEPTH_TEST = new RenderStateShard("depth_test", () -> {}, () -> {});
    public static final RenderStateShard NO_CULL = new RenderStateShard("cull", () -> {}, () -> {});
    public static final RenderStateShard NO_LIGHTMAP = new RenderStateShard("lightmap", () -> {}, () -> {});
    public static final RenderStateShard NO_OVERLAY = new RenderStateShard("overlay", () -> {}, () -> {});
    public static final RenderStateShard COLOR_WRITE = new RenderStateShard("write_mask_state", () -> {}, () -> {});

    protected final String name;
    private final Runnable setupState;
    private final Runnable clearState;

    public RenderStateShard(String name, Runnable setupState, Runnable clearState) {
        this.name = name;
        this.setupState = setupState;
        this.clearState = clearState;
    }

    public void setupRenderState() {
        setupState.run();
    }

    public void clearRenderState() {
        clearState.run();
    }

    @Override
    public String toString() {
        return name;
    }

    public static class OutputStateShard extends RenderStateShard {
        public OutputStateShard(String name, Runnable setupState, Runnable clearState) {
            super(name, setupState, clearState);
        }
    }
}
