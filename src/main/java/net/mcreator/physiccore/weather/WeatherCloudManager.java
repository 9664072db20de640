package net.mcreator.physiccore.weather;

import net.minecraft.world.level.Level;

/**
 * Visual-only weather cloud scroll helper.
 *
 * It does not create clouds, modify worldgen, or replace Minecraft's renderer.
 * It turns the mod's wind and storm state into cloud scroll offsets.
 */
public final class WeatherCloudManager {
    private static final float BASE_CLOUD_SPEED = 0.0018F;
    private static final float RAIN_SPEED_BONUS = 0.0015F;
    private static final float THUNDER_SPEED_BONUS = 0.0035F;

    private static final double SLOW_WAVE_PERIOD = 3600.0D;
    private static final double MEDIUM_WAVE_PERIOD = 1100.0D;

    private static double lastTime = Double.NaN;
    private static double offset;

    private WeatherCloudManager() {
    }

    /**
     * The offset is an accumulated sum: it grows by the current speed for the game time that passed
     * since the last call, so a change in wind or rain changes only how fast it grows.
     */
    public static float getCloudOffset(Level level, float partialTick) {
        if (level == null) {
            return 0.0F;
        }

        float rain = WeatherManager.getRainStrength(level, partialTick);
        float thunder = WeatherManager.getThunderStrength(level, partialTick);
        float windStrength = WeatherManager.getWindStrength(level, partialTick);
        // partialTick is clamped to 0..1 so interpolation never runs past the next tick.
        double time = level.getGameTime() + Math.max(0.0F, Math.min(1.0F, partialTick));

        double speed = BASE_CLOUD_SPEED
                + windStrength * 0.0018F
                + rain * RAIN_SPEED_BONUS
                + thunder * THUNDER_SPEED_BONUS;

        double slowWave = Math.sin((time / SLOW_WAVE_PERIOD) * Math.PI * 2.0D);
        double mediumWave = Math.sin((time / MEDIUM_WAVE_PERIOD) * Math.PI * 2.0D);
        // Varies between 0.78 and 1.22, so the speed never reverses.
        double variation = 1.0D + slowWave * 0.16D + mediumWave * 0.06D;

        // The first call, and a call after the game time went back, only takes the time as start.
        if (time > lastTime) {
            offset += (time - lastTime) * speed * variation;
        }
        lastTime = time;
        return (float) offset;
    }

    public static float getCloudOffsetZ(Level level, float partialTick) {
        if (level == null) {
            return 0.0F;
        }

        float direction = WeatherManager.getWindDirection(level, partialTick);
        float strength = WeatherManager.getWindStrength(level, partialTick);
        // Math.cos and Math.sin take radians, so the wind direction is read as radians.
        float x = (float) Math.cos(direction) * strength;
        float z = (float) Math.sin(direction) * strength;

        // The 0.35/0.65 blend keeps the result within about ±0.74 times the wind strength.
        return x * 0.35F + z * 0.65F;
    }

    public static float getWindCloudInfluence(Level level, float partialTick) {
        if (level == null) {
            return 0.0F;
        }

        return WeatherManager.getWindStrength(level, partialTick);
    }
}
