// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.tags.FluidTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Plain entity motion: gravity, movement that stops at solid blocks, water height and current.
 */
public abstract class Entity {
    private static final double WATER_PUSH = 0.014D;

    public int tickCount;
    public boolean verticalCollision;
    public boolean verticalCollisionBelow;
    public boolean horizontalCollision;
    private final Level level;
    private final float width;
    private final float height;
    private final UUID uuid = UUID.randomUUID();
    private final Map<TagKey<Fluid>, Double> fluidHeight = new HashMap<>();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private boolean onGround;
    private boolean removed;
    private boolean wasTouchingWater;
    private int remainingFireTicks;

    protected Entity(Level level, float width, float height) {
        this.level = level;
        this.width = width;
        this.height = height;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void tick() {
        baseTick();
    }

    public void baseTick() {
        updateInWaterStateAndDoWaterCurrentPushing();
        // Fire only counts down here; the game also deals fire damage every 20 ticks and puts the
        // fire out in water.
        if (remainingFireTicks > 0) {
            remainingFireTicks--;
        }
    }

    public Vec3 position() {
        return position;
    }

    public double getX() {
        return position.x;
    }

    public double getY() {
        return position.y;
    }

    public double getZ() {
        return position.z;
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(position);
    }

    public double distanceToSqr(double x, double y, double z) {
        return position.distanceToSqr(new Vec3(x, y, z));
    }

    public void setPos(double x, double y, double z) {
        position = new Vec3(x, y, z);
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 movement) {
        deltaMovement = movement;
    }

    public void setDeltaMovement(double x, double y, double z) {
        setDeltaMovement(new Vec3(x, y, z));
    }

    public boolean onGround() {
        return onGround;
    }

    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }

    public float getBbWidth() {
        return width;
    }

    public float getBbHeight() {
        return height;
    }

    public AABB getBoundingBox() {
        double half = width / 2.0D;
        return new AABB(getX() - half, getY(), getZ() - half, getX() + half, getY() + height, getZ() + half);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void discard() {
        removed = true;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean fireImmune() {
        return false;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    protected double getDefaultGravity() {
        return 0.0D;
    }

    public final double getGravity() {
        // No no-gravity flag is checked, unlike the game, which gives zero for such an entity.
        return getDefaultGravity();
    }

    protected void applyGravity() {
        double gravity = getGravity();
        if (gravity != 0.0D) {
            setDeltaMovement(deltaMovement.add(0.0D, -gravity, 0.0D));
        }
    }

    public boolean isInWater() {
        return wasTouchingWater;
    }

    public boolean isInWaterOrBubble() {
        return isInWater();
    }

    public double getFluidHeight(TagKey<Fluid> fluid) {
        return fluidHeight.getOrDefault(fluid, 0.0D);
    }

    /**
     * Measures how deep the entity stands in water and adds the pull of the water's flow.
     */
    void updateInWaterStateAndDoWaterCurrentPushing() {
        AABB box = getBoundingBox();
        double depth = 0.0D;
        Vec3 push = Vec3.ZERO;
        boolean touching = false;
        for (int x = (int) Math.floor(box.minX); x < Math.ceil(box.maxX); x++) {
            for (int y = (int) Math.floor(box.minY); y < Math.ceil(box.maxY); y++) {
                for (int z = (int) Math.floor(box.minZ); z < Math.ceil(box.maxZ); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    FluidState fluid = level.getFluidState(pos);
                    if (!fluid.is(FluidTags.WATER)) {
                        continue;
                    }
                    double surface = y + fluid.getHeight(level, pos);
                    if (surface >= box.minY) {
                        touching = true;
                        depth = Math.max(depth, surface - box.minY);
                        push = push.add(fluid.getFlow(level, pos));
                    }
                }
            }
        }
        // Only water is measured, so getFluidHeight for lava stays zero.
        fluidHeight.put(FluidTags.WATER, depth);
        wasTouchingWater = touching;
        if (push.lengthSqr() > 0.0D) {
            // The summed flow is always normalized, where the game averages it and normalizes only
            // for non-players, so a player gets a full push here.
            setDeltaMovement(deltaMovement.add(push.normalize().scale(WATER_PUSH)));
        }
    }

    /**
     * Moves by the given amount, stopping at the faces of solid blocks, one axis at a time.
     */
    public void move(Vec3 movement) {
        // Axes go y, x, z; the game also does y first, then the larger horizontal move, and steps
        // up low ledges.
        double dy = collide(getBoundingBox(), 1, movement.y);
        setPos(getX(), getY() + dy, getZ());
        double dx = collide(getBoundingBox(), 0, movement.x);
        setPos(getX() + dx, getY(), getZ());
        double dz = collide(getBoundingBox(), 2, movement.z);
        setPos(getX(), getY(), getZ() + dz);
        verticalCollision = dy != movement.y;
        verticalCollisionBelow = verticalCollision && movement.y < 0.0D;
        horizontalCollision = dx != movement.x || dz != movement.z;
        onGround = verticalCollisionBelow;
        Vec3 velocity = getDeltaMovement();
        setDeltaMovement(dx != movement.x ? 0.0D : velocity.x, verticalCollision ? 0.0D : velocity.y, dz != movement.z ? 0.0D : velocity.z);
    }

    private double collide(AABB box, int axis, double distance) {
        if (distance == 0.0D) {
            return 0.0D;
        }
        AABB swept = box.move(axis == 0 ? distance : 0.0D, axis == 1 ? distance : 0.0D, axis == 2 ? distance : 0.0D);
        double minX = Math.min(box.minX, swept.minX);
        double minY = Math.min(box.minY, swept.minY);
        double minZ = Math.min(box.minZ, swept.minZ);
        for (int x = (int) Math.floor(minX); x < Math.ceil(Math.max(box.maxX, swept.maxX)); x++) {
            for (int y = (int) Math.floor(minY); y < Math.ceil(Math.max(box.maxY, swept.maxY)); y++) {
                for (int z = (int) Math.floor(minZ); z < Math.ceil(Math.max(box.maxZ, swept.maxZ)); z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    // Any non-empty collision shape stops movement at whole-block faces, where the
                    // game collides with the shape itself, so slabs and fences differ.
                    if (level.getBlockState(pos).getCollisionShape(level, pos).isEmpty()) {
                        continue;
                    }
                    double low = axis == 0 ? x : axis == 1 ? y : z;
                    double boxLow = axis == 0 ? box.minX : axis == 1 ? box.minY : box.minZ;
                    double boxHigh = axis == 0 ? box.maxX : axis == 1 ? box.maxY : box.maxZ;
                    if (distance > 0.0D && low >= boxHigh - 1.0E-7D) {
                        distance = Math.min(distance, low - boxHigh);
                    } else if (distance < 0.0D && low + 1.0D <= boxLow + 1.0E-7D) {
                        distance = Math.max(distance, low + 1.0D - boxLow);
                    }
                }
            }
        }
        return distance;
    }
}
