/*
 * Brackets each item entity tick. At HEAD it saves the velocity and then runs applyAirResistance
 * before vanilla's tick body. At TAIL it passes that saved velocity to applyBounce, and then
 * clears it.
 */
package net.mcreator.physiccore.mixin;

import net.mcreator.physiccore.procedures.PhysicCoreItemPhysics;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityMotionMixin {
    private Vec3 physiccore$movementBeforeTick;

    @Inject(method = "tick", at = @At("HEAD"))
    private void physiccore$beforeTick(CallbackInfo ci) {
        ItemEntity entity = (ItemEntity) (Object) this;

        // The velocity is captured before applyAirResistance runs, so applyBounce compares against
        // the motion as the tick began.
        physiccore$movementBeforeTick = entity.getDeltaMovement();
        PhysicCoreItemPhysics.applyAirResistance(entity);
    }

    @Inject(method = "tick", at = @At("TAIL"))
    private void physiccore$afterTick(CallbackInfo ci) {
        ItemEntity entity = (ItemEntity) (Object) this;

        // The null check guards a TAIL that runs without a HEAD capture in the same tick.
        if (physiccore$movementBeforeTick != null) {
            PhysicCoreItemPhysics.applyBounce(entity, physiccore$movementBeforeTick);
        }

        physiccore$movementBeforeTick = null;
    }
}
