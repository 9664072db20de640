/*
 * Computes a horizontal wind for a level at a sub-tick moment from its rain and thunder levels,
 * its game time and a per-dimension phase. getWind builds the direction from that phase plus two
 * slow sine swings. It builds the strength from a base, weather bonuses, two sine waves and a gust
 * term, clamps it to [0, 1], and turns direction and strength into an XZ vector. No state is kept
 * between calls, so every result follows from the level's time and weather.
 */
package net.mcreator.physiccore.weather;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public final class WeatherManager {
   private static final float CLEAR_MIN_WIND = 0.08F;
   private static final float CLEAR_MAX_WIND = 0.22F;
   private static final float RAIN_MIN_WIND_BONUS = 0.08F;
   private static final float RAIN_MAX_WIND_BONUS = 0.22F;
   private static final float THUNDER_MIN_WIND_BONUS = 0.18F;
   private static final float THUNDER_MAX_WIND_BONUS = 0.38F;
   private static final float SLOW_DIRECTION_AMPLITUDE = 0.55F;
   private static final float MEDIUM_DIRECTION_AMPLITUDE = 0.20F;
   private static final float SLOW_STRENGTH_AMPLITUDE = 0.10F;
   private static final float MEDIUM_STRENGTH_AMPLITUDE = 0.055F;
   private static final double SLOW_DIRECTION_PERIOD = 2600.0;
   private static final double MEDIUM_DIRECTION_PERIOD = 850.0;
   private static final double SLOW_STRENGTH_PERIOD = 1900.0;
   private static final double MEDIUM_STRENGTH_PERIOD = 420.0;

   private WeatherManager() {
   }

   /**
    * A null level yields a calm WindState with a zero vector.
    */
   public static WindState getWind(Level level, float partialTick) {
      if (level == null) {
         return new WindState(0.0F, 0.0F, 0.0F, Vec3.ZERO);
      }

      float rain = clamp01(level.getRainLevel(partialTick));
      float thunder = clamp01(level.getThunderLevel(partialTick));
      // Adding the clamped partial tick moves the waves smoothly between game ticks; all periods
      // here are in ticks.
      double time = level.getGameTime() + clamp(partialTick, 0.0F, 1.0F);
      float dimensionPhase = getDimensionPhase(level);

      double slowDirectionWave = Math.sin((time / SLOW_DIRECTION_PERIOD) * Math.PI * 2.0);
      double mediumDirectionWave = Math.sin((time / MEDIUM_DIRECTION_PERIOD) * Math.PI * 2.0 + dimensionPhase * 1.73);
      // The direction stays near the dimension's base angle, swinging at most 0.55 + 0.20 = 0.75
      // radians either way before wrapping into [0, 2*PI).
      float direction = normalizeRadians(
         dimensionPhase
            + (float) (slowDirectionWave * SLOW_DIRECTION_AMPLITUDE)
            + (float) (mediumDirectionWave * MEDIUM_DIRECTION_AMPLITUDE)
      );

      float strength = 0.15F;
      // Each weather bonus is scaled by its own level twice: rain 0.5 adds 0.5 * lerp(0.08, 0.22,
      // 0.5) = 0.075, while full rain adds 0.22.
      strength += rain * lerp(RAIN_MIN_WIND_BONUS, RAIN_MAX_WIND_BONUS, rain);
      strength += thunder * lerp(THUNDER_MIN_WIND_BONUS, THUNDER_MAX_WIND_BONUS, thunder);

      double slowStrengthWave = Math.sin((time / SLOW_STRENGTH_PERIOD) * Math.PI * 2.0 + dimensionPhase * 0.73);
      double mediumStrengthWave = Math.sin((time / MEDIUM_STRENGTH_PERIOD) * Math.PI * 2.0 + dimensionPhase * 2.11);
      // These waves can push calm strength below zero, for example 0.15 - 0.10 - 0.055 = -0.005,
      // which the clamp below turns into 0.
      strength += (float) (slowStrengthWave * SLOW_STRENGTH_AMPLITUDE + mediumStrengthWave * MEDIUM_STRENGTH_AMPLITUDE);

      float gust = getGust(level, time, rain, thunder, dimensionPhase);
      // Gust adds at most 0.045 in calm air and at most 0.13 under full thunder.
      strength += gust * (0.045F + thunder * 0.085F);
      strength = clamp01(strength);

      // cos feeds x and sin feeds z, so direction 0 points along +X, and the vector's length
      // equals strength.
      double x = Math.cos(direction) * strength;
      double z = Math.sin(direction) * strength;
      Vec3 vector = new Vec3(x, 0.0, z);

      return new WindState(direction, strength, gust, vector);
   }

   /**
    * Each getter below recomputes the whole WindState, so a caller needing several fields should
    * call getWind once.
    */
   public static Vec3 getWindVector(Level level, float partialTick) {
      return getWind(level, partialTick).vector();
   }

   public static float getWindDirection(Level level, float partialTick) {
      return getWind(level, partialTick).directionRadians();
   }

   public static float getWindStrength(Level level, float partialTick) {
      return getWind(level, partialTick).strength();
   }

   public static float getWindGust(Level level, float partialTick) {
      return getWind(level, partialTick).gust();
   }

   public static float getRainStrength(Level level, float partialTick) {
      if (level == null) {
         return 0.0F;
      }
      return clamp01(level.getRainLevel(partialTick));
   }

   public static float getThunderStrength(Level level, float partialTick) {
      if (level == null) {
         return 0.0F;
      }
      return clamp01(level.getThunderLevel(partialTick));
   }

   public static boolean isRaining(Level level) {
      return level != null && level.isRaining();
   }

   public static boolean isThundering(Level level) {
      return level != null && level.isThundering();
   }

   /**
    * Mixes 170-tick and 93-tick sine waves and takes the absolute value, so the gust is never
    * negative; weatherFactor grows from 0.25 in clear weather to 1.3 with full rain and thunder,
    * where the clamp can cap the result.
    */
   private static float getGust(Level level, double time, float rain, float thunder, float dimensionPhase) {
      double gustWaveA = Math.sin((time / 170.0) * Math.PI * 2.0 + dimensionPhase * 1.37);
      double gustWaveB = Math.sin((time / 93.0) * Math.PI * 2.0 + dimensionPhase * 2.73);
      double mixed = gustWaveA * 0.65 + gustWaveB * 0.35;

      float weatherFactor = 0.25F + rain * 0.35F + thunder * 0.70F;
      float gust = (float) (Math.abs(mixed) * weatherFactor);

      double extra = Math.sin((time / 37.0) * Math.PI * 2.0 + dimensionPhase * 4.19);
      // Only the positive half of a 37-tick wave adds here, scaled by thunder, for at most 0.08.
      gust += (float) (Math.max(0.0, extra) * thunder * 0.08);

      return clamp01(gust);
   }

   // Hashes the dimension id into a stable phase offset in [0, 2*PI)
   private static float getDimensionPhase(Level level) {
      int hash = level.dimension().location().hashCode();
      long mixed = hash;
      // The repeated xor-shift and multiply steps spread nearby hash codes apart, so similar ids
      // land on different angles.
      mixed ^= mixed >>> 16;
      mixed *= 0x45d9f3bL;
      mixed ^= mixed >>> 16;
      mixed *= 0x45d9f3bL;
      mixed ^= mixed >>> 16;

      // Clearing the sign bit keeps the remainder non-negative, so the phase is a multiple of 2*PI
      // / 100000 from 0 up to just under 2*PI.
      long positive = mixed & Long.MAX_VALUE;
      return (float) ((positive % 100000L) / 100000.0 * Math.PI * 2.0);
   }

   /**
    * Wraps into [0, 2*PI): -1 is still -1 after the remainder and then becomes about 5.28.
    */
   private static float normalizeRadians(float value) {
      float twoPi = (float) (Math.PI * 2.0);
      value %= twoPi;
      if (value < 0.0F) {
         value += twoPi;
      }
      return value;
   }

   private static float lerp(float a, float b, float amount) {
      return a + (b - a) * amount;
   }

   private static float clamp01(float value) {
      return Math.max(0.0F, Math.min(1.0F, value));
   }

   private static float clamp(float value, float min, float max) {
      return Math.max(min, Math.min(max, value));
   }

   /**
    * When produced by getWind, vector has y 0, directionRadians lies in [0, 2*PI), and strength
    * and gust lie in [0, 1]; a null level gives all zeros.
    */
   public record WindState(float directionRadians, float strength, float gust, Vec3 vector) {
   }
}
