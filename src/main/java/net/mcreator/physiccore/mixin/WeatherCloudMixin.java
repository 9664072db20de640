package net.mcreator.physiccore.mixin;

import net.mcreator.physiccore.weather.WeatherCloudManager;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LevelRenderer.class)
public abstract class WeatherCloudMixin {

    @Inject(method = "renderClouds", at = @At("HEAD"))
    private void physiccore$prepareCloudMovement(CallbackInfo callbackInfo) {
        Minecraft minecraft = Minecraft.getInstance();

        // Skips the call while no client level is loaded.
        if (minecraft.level == null) {
            return;
        }

        // The returned offset is ignored. The call is made once per cloud render, before vanilla
        // draws.
        WeatherCloudManager.getCloudOffset(minecraft.level, 0.0F);
    }
}
