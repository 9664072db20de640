/*
 * Moves a lightning bolt to a weighted random block within a 32-block horizontal disc around its
 * spawn point and injects electricity there. retarget seeds a Random from the bolt, and findTarget
 * gathers sky-exposed surface blocks and nearby lightning rods as candidates. calculateWeight
 * scores each candidate by relative height, local exposure, conductivity, rod presence, existing
 * current, distance and jitter, and one weighted draw then picks the winner. The same Random
 * drives every score and the final draw, so for a given bolt and an unchanged world the choice
 * repeats.
 */
package net.mcreator.physiccore.weather;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.mcreator.physiccore.physics.ElectricityManager;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;

public final class WeatherLightningTargeter {
   /**
    * Horizontal radius in blocks; it is also the denominator of the distance factor, so a
    * candidate at the edge loses the whole 10 percent distance share.
    */
   private static final int SEARCH_RADIUS = 32;
   private static final double LIGHTNING_ELECTRICITY = 1000000.0;
   private static final double HEIGHT_BONUS = 5.0;
   private static final double EXPOSURE_BONUS = 4.0;
   private static final double LOW_CONDUCTIVITY_BONUS = 0.75;
   private static final double NORMAL_CONDUCTIVITY_BONUS = 1.75;
   private static final double HIGH_CONDUCTIVITY_BONUS = 3.0;
   /**
    * Outweighs all other additive terms combined, which reach at most 1 + 5 + 4 + 3 + 2 = 15, so a
    * rod candidate starts from at least 51 before the multipliers.
    */
   private static final double LIGHTNING_ROD_BONUS = 50.0;
   private static final double CURRENT_BONUS_LIMIT = 2.0;
   private static final double CURRENT_DIVISOR = 100.0;
   /**
    * The jitter multiplier is drawn from [0.85, 1.15).
    */
   private static final double RANDOM_MIN = 0.85;
   private static final double RANDOM_RANGE = 0.3;
   /**
    * Rods are searched from four blocks below to four blocks above each column's heightmap
    * surface.
    */
   private static final int ROD_VERTICAL_SEARCH = 4;
   private static final boolean DEBUG_TARGETING = false;

   private WeatherLightningTargeter() {
   }

   public static void retarget(LightningBolt bolt, ServerLevel level) {
      BlockPos origin = bolt.blockPosition();
      Random random = createRandom(bolt);
      BlockPos target = findTarget(level, origin, random);
      if (target == null) {
         return;
      }

      // Centres the bolt on the block and places it on the top face; when findTarget returns null,
      // the bolt keeps its spawn position and no electricity is injected.
      bolt.setPos(target.getX() + 0.5, target.getY() + 1.0, target.getZ() + 0.5);
      ElectricityManager.injectLightningElectricity(level, target, LIGHTNING_ELECTRICITY);
   }

   /**
    * Returns null when every column is unloaded, air-topped or roofed; otherwise it returns one
    * candidate position, chosen with probability proportional to its weight.
    */
   private static BlockPos findTarget(ServerLevel level, BlockPos origin, Random random) {
      List<Candidate> candidates = new ArrayList<>();
      int minimumY = Integer.MAX_VALUE;
      int maximumY = Integer.MIN_VALUE;

      for (int dx = -SEARCH_RADIUS; dx <= SEARCH_RADIUS; ++dx) {
         for (int dz = -SEARCH_RADIUS; dz <= SEARCH_RADIUS; ++dz) {
            // Skips the corners of the square so the search covers a disc: dx = 32, dz = 1 gives
            // about 32.02 and is dropped.
            double distance = Math.sqrt(dx * dx + dz * dz);
            if (distance > SEARCH_RADIUS) {
               continue;
            }

            BlockPos column = new BlockPos(origin.getX() + dx, origin.getY(), origin.getZ() + dz);
            if (!level.hasChunkAt(column)) {
               continue;
            }

            // The heightmap gives the first free position above the top motion-blocking block, so
            // below() is that block itself.
            BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, column);
            BlockPos targetBlock = surface.below();
            BlockState targetState = level.getBlockState(targetBlock);
            // canSeeSky is tested on the free position above, so a block under an overhang never
            // becomes a candidate.
            if (targetState.isAir() || !level.canSeeSky(surface)) {
               continue;
            }

            candidates.add(new Candidate(targetBlock, distance, false));
            // The Y bounds include both surface blocks and rods, so height is normalised across
            // every candidate.
            minimumY = Math.min(minimumY, targetBlock.getY());
            maximumY = Math.max(maximumY, targetBlock.getY());

            BlockPos rod = findLightningRodNear(level, surface);
            if (rod != null && level.canSeeSky(rod)) {
               candidates.add(new Candidate(rod, distance, true));
               minimumY = Math.min(minimumY, rod.getY());
               maximumY = Math.max(maximumY, rod.getY());
            }
         }
      }

      if (candidates.isEmpty()) {
         return null;
      }

      double totalWeight = 0.0;
      for (Candidate candidate : candidates) {
         // Weights must all be computed in list order before the draw, since each call consumes
         // one value from the shared Random.
         candidate.weight = calculateWeight(level, candidate, minimumY, maximumY, random);
         totalWeight += candidate.weight;
      }

      if (totalWeight <= 0.0) {
         return null;
      }

      // Weighted random pick across all candidates
      double selection = random.nextDouble() * totalWeight;
      for (Candidate candidate : candidates) {
         selection -= candidate.weight;
         if (selection <= 0.0) {
            return candidate.position;
         }
      }

      // Reached only when floating-point rounding leaves selection just above zero after the last
      // subtraction.
      return candidates.get(candidates.size() - 1).position;
   }

   /**
    * Returns the lowest lightning rod in the nine-block vertical window of this column, or null.
    */
   private static BlockPos findLightningRodNear(ServerLevel level, BlockPos surface) {
      for (int offset = -ROD_VERTICAL_SEARCH; offset <= ROD_VERTICAL_SEARCH; ++offset) {
         BlockPos check = surface.offset(0, offset, 0);
         BlockState state = level.getBlockState(check);
         if (state.is(Blocks.LIGHTNING_ROD)) {
            return check;
         }
      }

      return null;
   }

   private static double calculateWeight(ServerLevel level, Candidate candidate, int minimumY, int maximumY, Random random) {
      BlockPos pos = candidate.position;
      BlockState state = level.getBlockState(pos);

      double heightFactor;
      // When all candidates share one height, each gets the midpoint factor instead of dividing by
      // zero.
      if (maximumY == minimumY) {
         heightFactor = 0.5;
      } else {
         heightFactor = (double) (pos.getY() - minimumY) / (double) (maximumY - minimumY);
      }
      heightFactor = clamp01(heightFactor);

      double weight = 1.0 + heightFactor * HEIGHT_BONUS;

      double exposure = calculateExposure(level, pos);
      weight += exposure * EXPOSURE_BONUS;

      ElectricityManager.Conductivity conductivity = ElectricityManager.getConductivity(level, pos);
      if (conductivity == ElectricityManager.Conductivity.LOW) {
         weight += LOW_CONDUCTIVITY_BONUS;
      } else if (conductivity == ElectricityManager.Conductivity.NORMAL) {
         weight += NORMAL_CONDUCTIVITY_BONUS;
      } else if (conductivity == ElectricityManager.Conductivity.HIGH) {
         weight += HIGH_CONDUCTIVITY_BONUS;
      }

      // A rod reached as the ordinary surface block also earns the bonus, not only candidates
      // found by the rod search.
      if (candidate.lightningRod || state.is(Blocks.LIGHTNING_ROD)) {
         weight += LIGHTNING_ROD_BONUS;
      }

      double current = ElectricityManager.getCurrentAt(level, pos);
      // Existing current adds 0.01 per unit, capped at 2 from 200 units up and floored at 0 for
      // negative readings.
      double currentBonus = current / CURRENT_DIVISOR;
      currentBonus = Math.max(0.0, currentBonus);
      currentBonus = Math.min(CURRENT_BONUS_LIMIT, currentBonus);
      weight += currentBonus;

      double distanceFactor = 1.0 - candidate.distance / SEARCH_RADIUS;
      distanceFactor = clamp01(distanceFactor);
      // Distance only scales the weight by 0.9 to 1.0: at distance 16 the factor is 0.5, so the
      // weight is multiplied by 0.95.
      weight *= 0.9 + distanceFactor * 0.1;

      double randomFactor = RANDOM_MIN + random.nextDouble() * RANDOM_RANGE;
      weight *= randomFactor;

      // Example: the highest candidate with exposure 0.5, NORMAL conductivity and current 50
      // scores 6 + 2 + 1.75 + 0.5 = 10.25, times 0.95 at distance 16, which is about 9.74 before
      // jitter.
      return Math.max(0.01, weight);
   }

   /**
    * Compares the block with the surface tops of its four side neighbours: a centre of 70 against
    * an average of 66 gives 4 / 8 = 0.5, while blocks level with or below their neighbours score
    * 0.
    */
   private static double calculateExposure(ServerLevel level, BlockPos pos) {
      int centerY = pos.getY();
      int northY = getSurfaceY(level, pos.north());
      int southY = getSurfaceY(level, pos.south());
      int eastY = getSurfaceY(level, pos.east());
      int westY = getSurfaceY(level, pos.west());

      double averageNeighborY = (northY + southY + eastY + westY) / 4.0;
      double difference = centerY - averageNeighborY;
      double exposure = difference / 8.0;
      return clamp01(exposure);
   }

   /**
    * For an unloaded neighbour it returns the passed position's own Y, which equals the
    * candidate's Y, so that side counts as level with it.
    */
   private static int getSurfaceY(ServerLevel level, BlockPos column) {
      if (!level.hasChunkAt(column)) {
         return column.getY();
      }

      BlockPos surface = level.getHeightmapPos(Heightmap.Types.MOTION_BLOCKING, column);
      return surface.getY() - 1;
   }

   /**
    * XOR-ing the bolt's seed with both halves of its UUID gives a Random specific to this bolt
    * that is still reproducible for it.
    */
   private static Random createRandom(LightningBolt bolt) {
      long seed = bolt.seed;
      seed ^= bolt.getUUID().getMostSignificantBits();
      seed ^= bolt.getUUID().getLeastSignificantBits();
      return new Random(seed);
   }

   /**
    * A column can contribute both a surface candidate and a rod candidate with the same distance;
    * weight is filled in once by findTarget before the draw.
    */
   private static final class Candidate {
      private final BlockPos position;
      private final double distance;
      private final boolean lightningRod;
      private double weight;

      private Candidate(BlockPos position, double distance, boolean lightningRod) {
         this.position = position;
         this.distance = distance;
         this.lightningRod = lightningRod;
         this.weight = 0.0;
      }
   }

   private static double clamp01(double value) {
      return Math.max(0.0, Math.min(1.0, value));
   }
}
