package net.mcreator.physiccore.mixin;

import net.mcreator.physiccore.weather.WeatherCloudManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(LevelRenderer.class)
public abstract class WeatherCloudMixin {

    @ModifyVariable(method = "renderClouds", at = @At("HEAD"), argsOnly = true, ordinal = 0)
    private double physiccore$prepareCloudMovement(double camX) {
        Minecraft minecraft = Minecraft.getInstance();

        // Skips the call while no client level is loaded.
        if (minecraft.level == null) {
            return camX;
        }

        // Shifts the camera x that the clouds are placed from by the drift. The call is made once
        // per cloud render, before vanilla draws.
        return camX + WeatherCloudManager.getCloudOffset(minecraft.level, 0.0F);
    }
}
