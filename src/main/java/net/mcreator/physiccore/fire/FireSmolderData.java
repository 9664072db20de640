/*
 * Holds the smoldering state of one block: an intensity that cools each tick by an amount tied to
 * oxygen, an age that counts up to a fixed maximum, and a reignition charge that fills toward 1.
 * Callers tick it, may damp it with rain and add charge, then query canReignite, isReadyToReignite
 * and shouldFinish. Calling markReignited closes the single reignition this object allows.
 */
package net.mcreator.physiccore.fire;

import net.minecraft.world.level.block.state.BlockState;

public final class FireSmolderData {
    private final BlockState originalState;
    private float intensity;
    private float reignitionCharge;
    private int age;
    private final int maxAge;
    private long lastReigniteTick;
    private boolean hasReignited;

    public FireSmolderData(BlockState originalState, int maxAge, float initialIntensity) {
        this.originalState = originalState;
        // Kept at least 1 so getRemainingRatio never divides by zero; a duration of 0 or less
        // finishes after one tick.
        this.maxAge = Math.max(1, maxAge);
        this.intensity = clamp(initialIntensity, 0.0F, 1.0F);
        this.reignitionCharge = 0.0F;
        this.age = 0;
        // Holds -100000 until markReignited records a real game time.
        this.lastReigniteTick = -100000L;
        this.hasReignited = false;
    }

    public BlockState getOriginalState() {
        return this.originalState;
    }

    public float getIntensity() {
        return this.intensity;
    }

    public int getAge() {
        return this.age;
    }

    public int getMaxAge() {
        return this.maxAge;
    }

    public float getRemainingRatio() {
        return clamp(1.0F - (float) this.age / (float) this.maxAge, 0.0F, 1.0F);
    }

    public float getReignitionCharge() {
        return this.reignitionCharge;
    }

    public void tick(float oxygen) {
        if (this.age < this.maxAge) {
            this.age++;
        }

        // With oxygen clamped to 0.18–1, cooling per tick runs from 0.00354 to 0.006; at oxygen 1,
        // intensity 1.0 reaches the 0.025 finish threshold after 163 ticks.
        oxygen = clamp(oxygen, 0.18F, 1.0F);

        float cooling = 0.003F + oxygen * 0.003F;

        this.intensity = clamp(this.intensity - cooling, 0.0F, 1.0F);
    }

    public void applyRain(float amount) {
        if (amount <= 0.0F) {
            return;
        }

        this.intensity = clamp(this.intensity - amount, 0.0F, 1.0F);
        // Rain drains charge 1.5 times as fast as intensity, so a damping of 0.028 removes 0.042
        // of charge.
        this.reignitionCharge = clamp(this.reignitionCharge - amount * 1.5F, 0.0F, 1.0F);
    }

    public void addReignitionCharge(float amount) {
        if (amount <= 0.0F) {
            return;
        }

        this.reignitionCharge = clamp(this.reignitionCharge + amount, 0.0F, 1.0F);
    }

    public boolean canReignite() {
        // Reignition is allowed once, only while intensity is at least 0.24 and age lies from 12
        // up to below 85% of maxAge; for example, maxAge 200 allows ages 12 through 169.
        return !this.hasReignited
                && this.intensity >= 0.24F
                && this.age >= 12
                && this.age < this.maxAge * 0.85F;
    }

    public boolean isReadyToReignite() {
        return this.canReignite()
                && this.reignitionCharge >= 1.0F;
    }

    public void markReignited(long gameTime) {
        this.hasReignited = true;
        this.reignitionCharge = 0.0F;
        this.lastReigniteTick = gameTime;
    }

    public boolean hasReignited() {
        return this.hasReignited;
    }

    public long getLastReigniteTick() {
        return this.lastReigniteTick;
    }

    public boolean shouldFinish() {
        // Whichever comes first ends smoldering: reaching maxAge, or intensity dropping to 0.025
        // or below.
        return this.age >= this.maxAge || this.intensity <= 0.025F;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
