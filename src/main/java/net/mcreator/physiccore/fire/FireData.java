/*
 * Holds the mutable burn state of one burning position: fuel, burn intensity and oxygen, each
 * clamped to 0..1 on every write, plus a non-negative temperature, a tick age and an active flag.
 * Callers advance the age with tickAge, drain fuel with consumeFuel and stop burning with
 * extinguish. canBurn needs the flag set and all three ratios above zero.
 */
package net.mcreator.physiccore.fire;

/**
 * Estado para un BlockPos concreto que está ardiendo.
 *
 * No es la lógica de bloque fuego de Minecraft; es el estado interno de NeoPhys.
 * Por eso no choca con FireBlock, StairBlock ni BlockState directamente.
 */
public final class FireData {

    private float fuel;
    private float burnIntensity;
    private float oxygen;
    private float fireTemperature;

    private long age;
    private boolean active;

    public FireData() {
        // Defaults to no fuel, no intensity, full oxygen and 20 degrees, so a new instance cannot
        // burn until fuel, intensity and the active flag are all set.
        this(0.0F, 0.0F, 1.0F, 20.0F);
    }

    public FireData(float fuel, float burnIntensity, float oxygen, float fireTemperature) {
        this.fuel = clamp(fuel, 0.0F, 1.0F);
        this.burnIntensity = clamp(burnIntensity, 0.0F, 1.0F);
        this.oxygen = clamp(oxygen, 0.0F, 1.0F);
        this.fireTemperature = Math.max(0.0F, fireTemperature);

        this.age = 0L;
        // Every instance starts inactive, even when it is given fuel and intensity, so
        // setActive(true) is required before canBurn can return true.
        this.active = false;
    }

    public float getFuel() {
        return fuel;
    }

    public void setFuel(float fuel) {
        this.fuel = clamp(fuel, 0.0F, 1.0F);
    }

    public float getBurnIntensity() {
        return burnIntensity;
    }

    public void setBurnIntensity(float burnIntensity) {
        this.burnIntensity = clamp(burnIntensity, 0.0F, 1.0F);
    }

    public float getOxygen() {
        return oxygen;
    }

    public void setOxygen(float oxygen) {
        this.oxygen = clamp(oxygen, 0.0F, 1.0F);
    }

    public float getFireTemperature() {
        return fireTemperature;
    }

    public void setFireTemperature(float fireTemperature) {
        this.fireTemperature = Math.max(0.0F, fireTemperature);
    }

    public long getAge() {
        return this.age;
    }

    public void tickAge() {
        // Saturates at Long.MAX_VALUE instead of wrapping to a negative age.
        if(this.age < Long.MAX_VALUE) {
            this.age++;
        }
    }

    public boolean isActive() {
        return this.active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean canBurn() {
        return this.active
            && this.fuel > 0.0F
            && this.oxygen > 0.0F
            && this.burnIntensity > 0.0F;
    }

    public boolean isFuelEmpty() {
        // Uses a small tolerance. A fuel of 0.00005 counts as empty here, while canBurn still sees
        // it as above zero.
        return this.fuel <= 0.0001F;
    }

    public boolean isOxygenStarved() {
        return this.oxygen <= 0.0001F;
    }

    public void consumeFuel(float amount) {
        // Zero or negative amounts are ignored, so this method can never add fuel.
        if(amount <= 0.0F) {
            return;
        }

        this.fuel = clamp(this.fuel - amount, 0.0F, 1.0F);
    }

    public void extinguish() {
        this.active = false;
        // Fuel, oxygen and temperature are left as they were. canBurn stays false until both the
        // flag and the intensity are set again.
        this.burnIntensity = 0.0F;
    }

    public FireData copy() {
        FireData copy = new FireData(this.fuel, this.burnIntensity, this.oxygen, this.fireTemperature);
        // Age and the active flag are copied after construction because the constructor resets
        // them to 0 and false.
        copy.age = this.age;
        copy.active = this.active;
        return copy;
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
