/*
 * Tracks heat and burn progress for a position exposed to fire, keeping both values in 0..1, along
 * with an age counter and the game tick of the last heating. addHeat records the tick it is given,
 * while cool lowers heat without touching that tick. isEmpty reports when both values have fallen
 * to near zero, and reset returns every field to its starting value.
 */
package net.mcreator.physiccore.fire;

/**
 * Estado interno de exposición térmica de un BlockPos.
 *
 * Represente bloques calientes, carbonizados o materiales afectados por fuego.
 * No reemplaza ni modifica materiales de Minecraft.
 */
public final class FireExposureData {

    private float heat = 0.0F;
    private float burnProgress = 0.0F;

    private long age = 0L;
    private long lastHeatedTick = 0L;

    public float getHeat() {
        return this.heat;
    }

    public void addHeat(float amount, long currentTick) {
        if(amount <= 0.0F) {
            return;
        }

        this.heat = clamp(this.heat + amount, 0.0F, 1.0F);
        // Only a positive heat amount updates the tick, so cooling or ignored calls leave the last
        // heating time unchanged.
        this.lastHeatedTick = currentTick;
    }

    public void cool(float amount) {
        if(amount <= 0.0F) {
            return;
        }

        this.heat = clamp(this.heat - amount, 0.0F, 1.0F);
    }

    public boolean isReady(float threshold) {
        // With a threshold above 1 this never returns true, since heat is capped at 1.
        return this.heat >= threshold;
    }

    public float getBurnProgress() {
        return this.burnProgress;
    }

    public void addBurnProgress(float amount) {
        if(amount <= 0.0F) {
            return;
        }

        this.burnProgress = clamp(this.burnProgress + amount, 0.0F, 1.0F);
    }

    public boolean isBurnedUp() {
        return this.burnProgress >= 1.0F;
    }

    public long getAge() {
        return this.age;
    }

    public void tickAge() {
        if(this.age < Long.MAX_VALUE) {
            this.age++;
        }
    }

    public long getLastHeatedTick() {
        return this.lastHeatedTick;
    }

    public boolean isEmpty() {
        // Age and lastHeatedTick are not considered, so an old entry with no heat and no progress
        // still counts as empty.
        return this.heat <= 0.0001F
            && this.burnProgress <= 0.0001F;
    }

    public void reset() {
        this.heat = 0.0F;
        this.burnProgress = 0.0F;
        this.age = 0L;
        this.lastHeatedTick = 0L;
    }

    public FireExposureData copy() {
        FireExposureData copy = new FireExposureData();
        copy.heat = this.heat;
        copy.burnProgress = this.burnProgress;
        copy.age = this.age;
        copy.lastHeatedTick = this.lastHeatedTick;
        return copy;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
