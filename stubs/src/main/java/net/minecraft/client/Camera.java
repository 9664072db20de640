// Stand-in for the game/loader class of the same name: only what the mod calls.
package net.minecraft.client;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.Vec3;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Camera {
    private static final Vector3f FORWARDS = new Vector3f(0.0F, 0.0F, -1.0F);
    private static final Vector3f LEFT = new Vector3f(-1.0F, 0.0F, 0.0F);

    private Entity entity;
    private Vec3 position = Vec3.ZERO;
    private BlockPos blockPosition = BlockPos.containing(Vec3.ZERO);
    private final Vector3f forwards = new Vector3f(FORWARDS);
    private final Vector3f left = new Vector3f(LEFT);
    private boolean detached;
    private float partialTickTime;

    // The game's setup takes the eye position and view angles from the entity; here the host
    // passes them (for example a player's eyes) and the camera takes them as they are.
    public void setup(Entity entity, Vec3 eyePosition, float yRot, float xRot, boolean detached, float partialTick) {
        this.entity = entity;
        this.detached = detached;
        this.partialTickTime = partialTick;
        setRotation(yRot, xRot);
        setPosition(eyePosition);
    }

    public void setRotation(float yRot, float xRot) {
        Quaternionf rotation = new Quaternionf().rotationYXZ((float) Math.PI - yRot * ((float) Math.PI / 180.0F), -xRot * ((float) Math.PI / 180.0F), 0.0F);
        FORWARDS.rotate(rotation, forwards);
        LEFT.rotate(rotation, left);
    }

    public void setPosition(Vec3 position) {
        this.position = position;
        this.blockPosition = BlockPos.containing(position);
    }

    public Vec3 getPosition() {
        return position;
    }

    public BlockPos getBlockPosition() {
        return blockPosition;
    }

    public Vector3f getLookVector() {
        return forwards;
    }

    public Vector3f getLeftVector() {
        return left;
    }

    public Entity getEntity() {
        return entity;
    }

    public boolean isDetached() {
        return detached;
    }

    public float getPartialTickTime() {
        return partialTickTime;
    }
}
