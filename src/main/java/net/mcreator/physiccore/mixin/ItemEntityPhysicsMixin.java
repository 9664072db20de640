/*
 * Scales an item entity's default gravity by a per-entity factor from getGravityMultiplier,
 * applied to the value vanilla returns each time it is queried.
 */
package net.mcreator.physiccore.mixin;

import net.mcreator.physiccore.procedures.PhysicCoreItemPhysics;
import net.minecraft.world.entity.item.ItemEntity;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(ItemEntity.class)
public abstract class ItemEntityPhysicsMixin {

    @Inject(method = "getDefaultGravity", at = @At("RETURN"), cancellable = true)
    private void physiccore$modifyGravity(CallbackInfoReturnable<Double> cir) {
        ItemEntity entity = (ItemEntity) (Object) this;

        double vanillaGravity = cir.getReturnValue();
        double multiplier = PhysicCoreItemPhysics.getGravityMultiplier(entity);

        // For example, a returned 0.04 with a multiplier of 0.5 gives 0.02. A multiplier of 1
        // leaves vanilla gravity unchanged.
        cir.setReturnValue(vanillaGravity * multiplier);
    }
}
