// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer;

import net.minecraft.client.Camera;

public class GameRenderer {
    private static final ShaderInstance POSITION_TEX_COLOR_SHADER = new ShaderInstance("position_tex_color");

    private final Camera mainCamera = new Camera();
    private final LightTexture lightTexture = new LightTexture();

    public static ShaderInstance getPositionTexColorShader() {
        return POSITION_TEX_COLOR_SHADER;
    }

    public Camera getMainCamera() {
        return mainCamera;
    }

    public LightTexture lightTexture() {
        return lightTexture;
    }
}
