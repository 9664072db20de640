/*
 * Turns off vanilla rain on the client with two hooks, one on rain drawing and one on rain
 * ticking. Each cancels only when a level is loaded, it is raining, and the biome at the camera's
 * block is warm enough to rain. In any other case vanilla runs, so clear skies and snow in cold
 * biomes stay unchanged.
 */
package net.mcreator.physiccore.mixin;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class WeatherRainMixin {

    @Inject(method = "renderSnowAndRain", at = @At("HEAD"), cancellable = true)
    private void physiccore$replaceVanillaRain(
            LightTexture lightTexture,
            float partialTick,
            double camX,
            double camY,
            double camZ,
            CallbackInfo callbackInfo
    ) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.level == null) {
            return;
        }

        if (!minecraft.level.isRaining()) {
            return;
        }

        // BlockPos.containing floors each coordinate, so a camX of -0.5 lands in block -1, not 0.
        BlockPos cameraPos = BlockPos.containing(camX, camY, camZ);
        Biome biome = minecraft.level.getBiome(cameraPos).value();

        // A cold biome returns here, so vanilla still draws snow there.
        if (!biome.warmEnoughToRain(cameraPos)) {
            return;
        }

        callbackInfo.cancel();
    }

    @Inject(method = "tickRain", at = @At("HEAD"), cancellable = true)
    private void physiccore$disableVanillaRainEffects(Camera camera, CallbackInfo callbackInfo) {
        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.level == null) {
            return;
        }

        if (!minecraft.level.isRaining()) {
            return;
        }

        // Applies the same test as the render hook, using the camera's own block, so drawing and
        // ticking are suppressed together.
        BlockPos cameraPos = camera.getBlockPosition();
        Biome biome = minecraft.level.getBiome(cameraPos).value();

        if (!biome.warmEnoughToRain(cameraPos)) {
            return;
        }

        // Cancelling skips vanilla's rain tick for this frame.
        callbackInfo.cancel();
    }
}
