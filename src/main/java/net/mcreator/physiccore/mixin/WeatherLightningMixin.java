/*
 * Cancels LightningBoltRenderer.render at its start, so the vanilla bolt is never drawn for any
 * lightning entity.
 */
package net.mcreator.physiccore.mixin;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.entity.LightningBoltRenderer;
import net.minecraft.world.entity.LightningBolt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightningBoltRenderer.class)
public abstract class WeatherLightningMixin {

    /**
     * The parameters mirror render's signature so the injector can match it. None of them are
     * read.
     */
    @Inject(method = "render", at = @At("HEAD"), cancellable = true)
    private void physiccore$disableVanillaLightningRenderer(
            LightningBolt entity,
            float entityYaw,
            float partialTicks,
            PoseStack poseStack,
            MultiBufferSource buffer,
            int packedLight,
            CallbackInfo callbackInfo
    ) {
        callbackInfo.cancel();
    }
}
