// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level.biome;

import net.minecraft.core.BlockPos;

/**
 * Rain falls where the biome is warmer than 0.15, snow elsewhere, as in the game.
 */
public class Biome {
    private final float temperature;

    public Biome(float temperature) {
        this.temperature = temperature;
    }

    public float getBaseTemperature() {
        return temperature;
    }

    public boolean warmEnoughToRain(BlockPos pos) {
        return temperature >= 0.15F;
    }
}
