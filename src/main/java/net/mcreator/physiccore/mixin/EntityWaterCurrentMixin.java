/*
 * Wraps Entity's in-water and water-current update for item entities. The HEAD hook records the
 * item's velocity. The TAIL hook hands that velocity and the entity to
 * applyWaterCurrentResistance, so the procedure sees the motion from before and after vanilla's
 * current push. The two hooks share one field, which is cleared at the end of every call. Entities
 * that are not items get nothing applied.
 */
package net.mcreator.physiccore.mixin;

import net.mcreator.physiccore.procedures.PhysicCoreItemPhysics;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(Entity.class)
public abstract class EntityWaterCurrentMixin {

    /**
     * Mixed into every Entity, so each entity has its own copy, and it holds a value only between
     * the HEAD and TAIL of a single call.
     */
    private Vec3 physiccore$currentVelocityBefore;

    @Inject(method = "updateInWaterStateAndDoWaterCurrentPushing", at = @At("HEAD"))
    private void physiccore$beforeWaterCurrent(CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;

        if (entity instanceof ItemEntity itemEntity) {
            physiccore$currentVelocityBefore = itemEntity.getDeltaMovement();
        } else {
            // Null for any non-item entity, so a stale velocity can never reach the TAIL hook.
            physiccore$currentVelocityBefore = null;
        }
    }

    @Inject(method = "updateInWaterStateAndDoWaterCurrentPushing", at = @At("TAIL"))
    private void physiccore$afterWaterCurrent(CallbackInfo ci) {
        Entity entity = (Entity) (Object) this;

        if (entity instanceof ItemEntity itemEntity) {
            if (physiccore$currentVelocityBefore != null) {
                PhysicCoreItemPhysics.applyWaterCurrentResistance(itemEntity, physiccore$currentVelocityBefore);
            }

            // Cleared so that the next call starts from a fresh capture rather than this tick's
            // velocity.
            physiccore$currentVelocityBefore = null;
            return;
        }

        physiccore$currentVelocityBefore = null;
    }
}
