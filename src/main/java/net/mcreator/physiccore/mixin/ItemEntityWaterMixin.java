/*
 * Replaces vanilla underwater movement for item entities with applyWaterPhysics.
 */
package net.mcreator.physiccore.mixin;

import net.mcreator.physiccore.procedures.PhysicCoreItemPhysics;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(ItemEntity.class)
public abstract class ItemEntityWaterMixin {

    @Inject(method = "setUnderwaterMovement", at = @At("HEAD"), cancellable = true)
    private void physiccore$replaceWaterMovement(CallbackInfo ci) {
        ItemEntity entity = (ItemEntity) (Object) this;
        PhysicCoreItemPhysics.applyWaterPhysics(entity);

        // Cancelling at HEAD means vanilla's own body never runs, so all of the item's water
        // motion comes from applyWaterPhysics.
        ci.cancel();
    }
}
