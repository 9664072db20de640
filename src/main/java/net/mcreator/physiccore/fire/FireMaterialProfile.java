/*
 * Maps a block state to a fixed set of burn parameters by checking block tags in a set order. A
 * block carrying several tags gets the profile of the first tag matched. Each profile is an
 * immutable value, and every profile except the shared NONE is built anew on each call to get.
 * NONE marks non-fuel with zero fuel and an ignition temperature of Float.MAX_VALUE.
 */
package net.mcreator.physiccore.fire;

import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Perfil de combustión para materiales externos del juego.
 *
 * No modifica ni sobreescribe materiales vanilla.
 * Solo clasifica BlockState existentes para que NeoPhys pueda decidir:
 *
 * - si son quemables;
 * - qué combustible aportan;
 * - qué tan intensos arden;
 * - qué tan rápido se consumen;
 * - cuánto humo producen.
 */
public final class FireMaterialProfile {

    /**
     * Fuel class of a profile, where only NONE makes isFuel false. Logs, wood and bamboo are HIGH;
     * leaves, wool and carpets are NORMAL; saplings and flowers are LOW.
     */
    public enum Type {
        NONE,
        LOW,
        NORMAL,
        HIGH
    }

    private final Type type;

    private final float maxFuel;
    private final float initialIntensity;
    private final float burnFactor;
    private final float burnRate;

    /**
     * An int, unlike the other values. The profiles use 18 to 150, and NONE uses 1.
     */
    private final int smolderDuration;
    private final float smolderIntensity;

    /**
     * FireIgnition compares the block temperature from TemperatureManager against this value.
     * Profiles range from 42 for bamboo to 62 for flowers.
     */
    private final float ignitionTemperature;
    private final float spreadMultiplier;
    /**
     * The fraction of the rain penalty that a material ignores. FireIgnition multiplies the
     * penalty by one minus this value, so bamboo at 0.22 adds 15 * 0.78 = 11.7 degrees.
     */
    private final float rainResistance;
    private final float smokeMultiplier;

    /**
     * Private, so profiles exist only through get and the factory methods below. Parameters are
     * stored exactly as given, with no clamping.
     */
    private FireMaterialProfile(
        Type type,
        float maxFuel,
        float initialIntensity,
        float burnFactor,
        float burnRate,
        int smolderDuration,
        float smolderIntensity,
        float ignitionTemperature,
        float spreadMultiplier,
        float rainResistance,
        float smokeMultiplier
    ) {
        this.type = type;

        this.maxFuel = maxFuel;
        this.initialIntensity = initialIntensity;
        this.burnFactor = burnFactor;
        this.burnRate = burnRate;

        this.smolderDuration = smolderDuration;
        this.smolderIntensity = smolderIntensity;

        this.ignitionTemperature = ignitionTemperature;
        this.spreadMultiplier = spreadMultiplier;
        this.rainResistance = rainResistance;
        this.smokeMultiplier = smokeMultiplier;
    }

    public Type getType() {
        return this.type;
    }

    public float getMaxFuel() {
        return this.maxFuel;
    }

    public float getInitialIntensity() {
        return this.initialIntensity;
    }

    public float getBurnFactor() {
        return this.burnFactor;
    }

    public float getBurnRate() {
        return this.burnRate;
    }

    public int getSmolderDuration() {
        return this.smolderDuration;
    }

    public float getSmolderIntensity() {
        return this.smolderIntensity;
    }

    public float getIgnitionTemperature() {
        return this.ignitionTemperature;
    }

    public float getSpreadMultiplier() {
        return this.spreadMultiplier;
    }

    public float getRainResistance() {
        return this.rainResistance;
    }

    public float getSmokeMultiplier() {
        return this.smokeMultiplier;
    }

    public boolean isFuel() {
        return this.type != Type.NONE;
    }

    /**
     * Tags are checked in order: burnable logs, bamboo blocks, wooden building pieces, leaves,
     * wool, carpets, saplings, then flowers. The first match wins.
     */
    public static FireMaterialProfile get(BlockState state) {
        if(state.is(BlockTags.LOGS_THAT_BURN)) {
            return logProfile();
        }

        if(state.is(BlockTags.BAMBOO_BLOCKS)) {
            return bambooProfile();
        }

        // Any one of these seven wood tags is enough to select the wood profile.
        if(state.is(BlockTags.PLANKS)
            || state.is(BlockTags.WOODEN_STAIRS)
            || state.is(BlockTags.WOODEN_SLABS)
            || state.is(BlockTags.WOODEN_FENCES)
            || state.is(BlockTags.WOODEN_DOORS)
            || state.is(BlockTags.WOODEN_TRAPDOORS)
            || state.is(BlockTags.WOODEN_PRESSURE_PLATES)) {
            return woodProfile();
        }

        if(state.is(BlockTags.LEAVES)) {
            return leavesProfile();
        }

        if(state.is(BlockTags.WOOL)) {
            return woolProfile();
        }

        if(state.is(BlockTags.WOOL_CARPETS)) {
            return carpetProfile();
        }

        if(state.is(BlockTags.SAPLINGS)) {
            return saplingProfile();
        }

        if(state.is(BlockTags.SMALL_FLOWERS)
            || state.is(BlockTags.TALL_FLOWERS)) {
            return flowerProfile();
        }

        return NONE;
    }

    /**
     * Arguments follow the constructor order: type, maxFuel, initialIntensity, burnFactor,
     * burnRate, smolderDuration, smolderIntensity, ignitionTemperature, spreadMultiplier,
     * rainResistance, smokeMultiplier. Logs have the lowest burn rate of all profiles, 0.022, and
     * the longest smolder duration, 150.
     */
    private static FireMaterialProfile logProfile() {
        return new FireMaterialProfile(
            Type.HIGH,
            1.00F,
            0.95F,
            1.00F,
            0.022F,
            150,
            0.72F,
            45.0F,
            1.00F,
            0.40F,
            1.00F
        );
    }

    private static FireMaterialProfile woodProfile() {
        return new FireMaterialProfile(
            Type.HIGH,
            1.00F,
            1.00F,
            1.00F,
            0.028F,
            110,
            0.70F,
            45.0F,
            1.05F,
            0.35F,
            1.05F
        );
    }

    /**
     * Bamboo has the lowest ignition temperature, 42, and shares the highest spread multiplier,
     * 1.15, with leaves.
     */
    private static FireMaterialProfile bambooProfile() {
        return new FireMaterialProfile(
            Type.HIGH,
            0.85F,
            0.88F,
            0.95F,
            0.050F,
            75,
            0.58F,
            42.0F,
            1.15F,
            0.22F,
            1.10F
        );
    }

    private static FireMaterialProfile leavesProfile() {
        return new FireMaterialProfile(
            Type.NORMAL,
            0.72F,
            0.76F,
            0.80F,
            0.090F,
            45,
            0.52F,
            50.0F,
            1.15F,
            0.10F,
            1.40F
        );
    }

    private static FireMaterialProfile woolProfile() {
        return new FireMaterialProfile(
            Type.NORMAL,
            0.72F,
            0.78F,
            0.82F,
            0.075F,
            50,
            0.55F,
            55.0F,
            0.95F,
            0.12F,
            1.55F
        );
    }

    /**
     * Carpet has the highest smoke multiplier, 1.65, and the least fuel among the NORMAL profiles,
     * 0.55.
     */
    private static FireMaterialProfile carpetProfile() {
        return new FireMaterialProfile(
            Type.NORMAL,
            0.55F,
            0.72F,
            0.78F,
            0.105F,
            35,
            0.45F,
            55.0F,
            0.90F,
            0.08F,
            1.65F
        );
    }

    private static FireMaterialProfile saplingProfile() {
        return new FireMaterialProfile(
            Type.LOW,
            0.32F,
            0.46F,
            0.48F,
            0.135F,
            25,
            0.38F,
            60.0F,
            0.65F,
            0.05F,
            0.85F
        );
    }

    /**
     * Flowers have the least fuel, 0.24, the highest burn rate, 0.180, the shortest smolder
     * duration, 18, and the highest ignition temperature, 62.
     */
    private static FireMaterialProfile flowerProfile() {
        return new FireMaterialProfile(
            Type.LOW,
            0.24F,
            0.40F,
            0.42F,
            0.180F,
            18,
            0.32F,
            62.0F,
            0.55F,
            0.04F,
            0.75F
        );
    }

    /**
     * Although declared last, this is initialised when the class loads, before get can run. One
     * instance is shared by every non-fuel state.
     */
    private static final FireMaterialProfile NONE = new FireMaterialProfile(
        Type.NONE,
        0.0F,
        0.0F,
        0.0F,
        0.0F,
        1,
        0.0F,
        Float.MAX_VALUE,
        0.0F,
        0.0F,
        0.0F
    );
}
