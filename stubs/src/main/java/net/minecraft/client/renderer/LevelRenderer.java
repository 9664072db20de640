// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Camera;

import org.joml.Matrix4f;

// The game's own weather and cloud passes only count that they ran, so a cancelled call shows;
// the clouds keep the camera x that the game would place them from.
public class LevelRenderer {
    public int cloudRenders;
    public double cloudCamX;
    public int vanillaRainRenders;
    public int vanillaRainTicks;

    private final RenderTarget weatherTarget = new RenderTarget(true);

    public RenderTarget getWeatherTarget() {
        return weatherTarget;
    }

    public void renderClouds(PoseStack poseStack, Matrix4f frustumMatrix, Matrix4f projectionMatrix, float partialTick, double camX, double camY, double camZ) {
        cloudRenders++;
        cloudCamX = camX;
    }

    public void renderSnowAndRain(LightTexture lightTexture, float partialTick, double camX, double camY, double camZ) {
        vanillaRainRenders++;
    }

    public void tickRain(Camera camera) {
        vanillaRainTicks++;
    }
}
