// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.entity.item;

import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class ItemEntity extends Entity {
    private static final double AIR_FRICTION = 0.98D;
    private static final double GROUND_FRICTION = 0.6D * 0.98D;
    private final ItemStack item;

    public ItemEntity(Level level, double x, double y, double z, ItemStack item) {
        super(level, 0.25F, 0.25F);
        this.item = item;
        setPos(x, y, z);
    }

    public ItemStack getItem() {
        return item;
    }

    @Override
    protected double getDefaultGravity() {
        return 0.04D;
    }

    /**
     * Each tick: water movement in water, gravity elsewhere, then movement and friction.
     */
    @Override
    public void tick() {
        super.tick();
        if (isInWater() && getFluidHeight(FluidTags.WATER) > 0.1D) {
            setUnderwaterMovement();
        } else {
            applyGravity();
        }
        move(getDeltaMovement());
        double friction = onGround() ? GROUND_FRICTION : AIR_FRICTION;
        Vec3 velocity = getDeltaMovement();
        setDeltaMovement(velocity.x * friction, velocity.y * AIR_FRICTION, velocity.z * friction);
    }

    private void setUnderwaterMovement() {
        Vec3 velocity = getDeltaMovement();
        // Scales every axis by 0.99; the game keeps y and adds a small upward push, so items here
        // sink instead of rising.
        setDeltaMovement(velocity.scale(0.99D));
    }
}
