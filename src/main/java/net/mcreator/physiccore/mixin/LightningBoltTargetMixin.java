package net.mcreator.physiccore.mixin;

import net.mcreator.physiccore.weather.WeatherLightningTargeter;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(LightningBolt.class)
public abstract class LightningBoltTargetMixin {

    @Inject(method = "tick", at = @At("HEAD"))
    private void physiccore$chooseLightningTarget(CallbackInfo callbackInfo) {
        LightningBolt bolt = (LightningBolt) (Object) this;

        // Retargeting happens only on the server and never on the client.
        if (!(bolt.level() instanceof ServerLevel level)) {
            return;
        }

        // tickCount is incremented before tick() runs, so it is 1 only on the bolt's first tick and
        // each bolt is retargeted once, before vanilla's tick body runs.
        if (bolt.tickCount != 1) {
            return;
        }

        WeatherLightningTargeter.retarget(bolt, level);
    }
}
