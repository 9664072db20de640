/*
 * Mixin accessor that writes Camera's detached field directly through a generated setter.
 */
package net.mcreator.physiccore.mixin;

import net.minecraft.client.Camera;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(Camera.class)
public interface CameraAccessor {
    @Accessor("detached")
    void setDetached(boolean detached);
}
