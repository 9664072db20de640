// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.entity;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;

public abstract class LivingEntity extends Entity {
    private float health = 20.0F;
    private DamageSource lastDamageSource;

    protected LivingEntity(Level level, float width, float height) {
        super(level, width, height);
    }

    public float getHealth() {
        return health;
    }

    public void setHealth(float health) {
        this.health = health;
    }

    public boolean isDeadOrDying() {
        return health <= 0.0F;
    }

    public DamageSource getLastDamageSource() {
        return lastDamageSource;
    }

    /**
     * Lowers health; false when the entity is already dead or removed, or nothing was dealt.
     */
    public boolean hurt(DamageSource source, float amount) {
        if (isRemoved() || isDeadOrDying() || amount <= 0.0F) {
            return false;
        }
        health = Math.max(0.0F, health - amount);
        lastDamageSource = source;
        return true;
    }
}
