/*
 * Runs a server-side fire simulation on top of vanilla fire blocks. It keeps three per-level maps:
 * tracked fire positions with their FireData, heat exposure built up on nearby fuel blocks, and
 * burn progress of fuel touching a fire. Every 20 counted ticks a box around each player is
 * scanned and any fire block found is registered. Every 4 counted ticks each tracked fire
 * recomputes oxygen, intensity, temperature and fuel, pushes adjacent fuel toward smoldering, and
 * heats fuel up to two blocks away. Air cells whose fuel reaches its exposure threshold are
 * collected, and at most four per level are lit at the end of the step through igniteAt, which
 * also registers the new fire.
 */
package net.mcreator.physiccore.fire;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.mcreator.physiccore.init.PhysiccoreModGameRules;
import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "physiccore", bus = EventBusSubscriber.Bus.GAME)
public final class FireManager {

    /**
     * Step period in counted server ticks. simulateLevel also compares a fire's age counter
     * against this value before the fire may spread, so a new fire heats nothing beyond its own
     * faces until its age passes 4.
     */
    private static final int SIMULATION_INTERVAL = 4;
    /**
     * Both timers are shared by every level, so one scan pass covers all levels at once. Because
     * 20 is a multiple of 4 and both timers reset together, fires found by a scan are simulated in
     * that same tick.
     */
    private static final int DISCOVERY_INTERVAL = 20;
    /**
     * These half-extents give a 25 x 17 x 25 box, which is 10,625 block reads per player per scan.
     */
    private static final int DISCOVERY_RADIUS_HORIZONTAL = 12;
    private static final int DISCOVERY_RADIUS_VERTICAL = 8;

    /**
     * Spread box of 5 x 3 x 5 offsets around a fire, minus the fire's own cell, gives 74 material
     * positions checked per spreading fire per step.
     */
    private static final int SPREAD_HORIZONTAL_RADIUS = 2;
    private static final int SPREAD_VERTICAL_RADIUS = 1;

    /**
     * Cap applied per level per step in igniteBestCandidates. Candidates below the top four in
     * score are dropped for that step and must qualify again in a later step.
     */
    private static final int MAX_NEW_FIRES_PER_STEP = 4;

    /**
     * Compared against the spread score after it is divided by 1.10 and clamped in spreadFromFire.
     */
    private static final float MIN_SPREAD_SCORE = 0.30F;
    private static final float MIN_SPREAD_INTENSITY = 0.10F;

    /**
     * Per-step exposure gain runs from BASE to MAX as the spread score runs from 0 to 1. For
     * example, score 0.5 gives 0.008 + 0.032 * 0.5 = 0.024 before the intensity, material and heat
     * multipliers. The result is then clamped to at most 0.040.
     */
    private static final float BASE_EXPOSURE_GAIN = 0.008F;
    private static final float MAX_EXPOSURE_GAIN = 0.040F;
    private static final float EXPOSURE_COOLING = 0.004F;
    /**
     * Once this many exposure entries exist in a level, new positions are skipped, while positions
     * that already have an entry keep gaining heat.
     */
    private static final int MAX_EXPOSURES_PER_LEVEL = 4096;

    /**
     * Only the two highest-scoring face neighbours of one fire advance their burn progress each
     * step. The level-wide cap stops new entries from being added to BURNING_BLOCKS.
     */
    private static final int MAX_SIMULTANEOUS_BURNING_BLOCKS_PER_FIRE = 2;
    private static final int MAX_BURNING_BLOCKS_PER_LEVEL = 8192;

    /**
     * Rain constants are multiplied by getRainFactor, which is 0 or 1, so each one applies in full
     * or not at all.
     */
    private static final float RAIN_INTENSITY_DAMPING = 0.028F;
    private static final float RAIN_TEMPERATURE_COOLING = 0.020F;
    private static final float RAIN_EXPOSURE_COOLING = 0.018F;
    private static final float RAIN_FUEL_DRAIN = 0.004F;

    /**
     * Keyed weakly by level, so an entry can be collected once its level is no longer referenced
     * elsewhere. The inner maps are plain HashMaps keyed by immutable BlockPos, and entries
     * persist across steps.
     */
    private static final Map<ServerLevel, Map<BlockPos, FireData>> ACTIVE_FIRES = new WeakHashMap<>();
    private static final Map<ServerLevel, Map<BlockPos, FireExposureData>> FIRE_EXPOSURES = new WeakHashMap<>();

    /**
     * Burn progress in 0..1 for fuel blocks that are face neighbours of a fire. When progress
     * reaches 1 the block is handed to FireSmolderManager and its entry is removed.
     */
    private static final Map<ServerLevel, Map<BlockPos, Float>> BURNING_BLOCKS = new WeakHashMap<>();

    /**
     * These counters advance only on ticks that pass both gates in onServerTick. Turning the game
     * rule off or freezing the tick rate therefore pauses the schedule rather than resetting it.
     */
    private static int simulationTimer = 0;
    private static int discoveryTimer = 0;

    private FireManager() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The custom game rule switches off discovery, simulation and cleanup together. Fires
        // already tracked stay in the maps and resume when the rule is turned back on.
        if (!event.getServer().getGameRules().getBoolean(PhysiccoreModGameRules.DO_FIRE_TICK_NEW)) {
            return;
        }

        // A frozen tick rate skips the whole system, except while the server is stepping forward,
        // so single steps still advance fires.
        if (event.getServer().tickRateManager().isFrozen() && !event.getServer().tickRateManager().isSteppingForward()) {
            return;
        }

        simulationTimer++;
        discoveryTimer++;

        if (discoveryTimer >= DISCOVERY_INTERVAL) {
            discoveryTimer = 0;
            discoverFires(event.getServer().getAllLevels());
        }

        if (simulationTimer < SIMULATION_INTERVAL) {
            return;
        }

        simulationTimer = 0;

        // Only levels that already have a map from discovery, registerFire or level load are
        // simulated. A level with no fires still prunes stale burn progress.
        for (ServerLevel level : event.getServer().getAllLevels()) {
            Map<BlockPos, FireData> fires = ACTIVE_FIRES.get(level);

            if (fires == null || fires.isEmpty()) {
                cleanupBurningBlocks(level);
                continue;
            }

            simulateLevel(level, fires);
        }
    }

    private static void discoverFires(Iterable<ServerLevel> levels) {
        for (ServerLevel level : levels) {
            // Levels without players are skipped, so fires there are discovered only through
            // registerFire or a later scan.
            List<ServerPlayer> players = level.players();

            if (players.isEmpty()) {
                continue;
            }

            // The exposure and burning maps are created here as well, so simulateLevel and
            // burnFuelAroundFire find them present for any level that has fires.
            Map<BlockPos, FireData> fires = ACTIVE_FIRES.computeIfAbsent(level, ignored -> new HashMap<>());
            FIRE_EXPOSURES.computeIfAbsent(level, ignored -> new HashMap<>());
            BURNING_BLOCKS.computeIfAbsent(level, ignored -> new HashMap<>());

            for (ServerPlayer player : players) {
                discoverAroundPlayer(level, player, fires);
            }
        }
    }

    private static void discoverAroundPlayer(ServerLevel level, ServerPlayer player, Map<BlockPos, FireData> fires) {
        // BlockPos.containing floors the player's coordinates, so the box is centred on the block
        // the player's feet are in.
        BlockPos center = BlockPos.containing(player.getX(), player.getY(), player.getZ());

        for (int x = center.getX() - DISCOVERY_RADIUS_HORIZONTAL; x <= center.getX() + DISCOVERY_RADIUS_HORIZONTAL; x++) {
            for (int y = center.getY() - DISCOVERY_RADIUS_VERTICAL; y <= center.getY() + DISCOVERY_RADIUS_VERTICAL; y++) {
                for (int z = center.getZ() - DISCOVERY_RADIUS_HORIZONTAL; z <= center.getZ() + DISCOVERY_RADIUS_HORIZONTAL; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);

                    if (!(state.getBlock() instanceof FireBlock)) {
                        continue;
                    }

                    BlockPos immutable = pos.immutable();

                    // An existing entry is left alone so a rescan does not reset the age, fuel and
                    // intensity the fire has built up.
                    if (!fires.containsKey(immutable)) {
                        fires.put(immutable, createInitialFireData(level, immutable));
                    }
                }
            }
        }
    }

    private static void simulateLevel(ServerLevel level, Map<BlockPos, FireData> fires) {
        // Cooling runs before any fire adds heat, so exposure gained this step is first cooled on
        // the next step. Cleanup drops progress for blocks that stopped being fuel or began
        // smoldering since the last step.
        coolFireExposures(level);
        cleanupBurningBlocks(level);

        // Ignitions are only collected during the loop. igniteAt calls registerFire, which inserts
        // into this same fires map, and doing that while the iterator is open would break the
        // iteration.
        Map<BlockPos, Double> pendingIgnitions = new HashMap<>();
        Iterator<Map.Entry<BlockPos, FireData>> iterator = fires.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, FireData> entry = iterator.next();
            BlockPos pos = entry.getKey();
            FireData data = entry.getValue();

            // A fire whose chunk has unloaded keeps its entry and waits: reading it would load the
            // chunk again and burn where no player is.
            if (!level.hasChunkAt(pos)) {
                continue;
            }

            BlockState state = level.getBlockState(pos);

            // The block was replaced since it was registered, for example by vanilla burnout,
            // water or a player, so tracking ends without calling extinguish.
            if (!(state.getBlock() instanceof FireBlock)) {
                iterator.remove();
                continue;
            }

            data.tickAge();

            // Oxygen is stored on the FireData because shouldExtinguish later asks the data
            // whether it is oxygen-starved.
            float oxygen = calculateOxygen(level, pos);
            data.setOxygen(oxygen);

            FireMaterialProfile fuelProfile = findFuelAround(level, pos);
            float ambientTemperature = getAmbientTemperature(level, pos);

            float fuel = data.getFuel();
            // Ambient 20 degrees maps to 0 and 100 degrees maps to 1. For example, ambient 60
            // gives 0.5, so the heat term in the target becomes 0.30 + 0.35 = 0.65.
            float heatFactor = clamp((ambientTemperature - 20.0F) / 80.0F, 0.0F, 1.0F);

            // With fuel 1, oxygen 1 and burn factor 1 in cool air, the target is 0.30. Full heat
            // raises it to 1.0. Any zero factor zeroes the target unless the fuel floor below
            // applies.
            float targetIntensity = fuel
                    * oxygen
                    * fuelProfile.getBurnFactor()
                    * (0.30F + 0.70F * heatFactor);

            // A fire touching fuel never aims below 0.12. That is above the 0.08 burn threshold
            // and the 0.10 spread threshold, though rain can still pull it under them.
            if (fuelProfile.isFuel()) {
                targetIntensity = Math.max(targetIntensity, 0.12F);
            }

            float rain = getRainFactor(level, pos);

            // Rain scales the target by 1 - 0.75 * (1 - resistance). A material with resistance 0
            // keeps a quarter of its target, and one with resistance 1 is unaffected.
            if (rain > 0.0F && fuelProfile.isFuel()) {
                float rainWeakness = 1.0F - fuelProfile.getRainResistance();
                targetIntensity *= 1.0F - rainWeakness * 0.75F;
            }

            targetIntensity = clamp(targetIntensity, 0.0F, 1.0F);

            // Intensity closes 20% of the gap to its target each step. For example, 0.5 moving
            // toward 0.12 becomes 0.424.
            float newIntensity = lerp(data.getBurnIntensity(), targetIntensity, 0.20F);

            if (rain > 0.0F) {
                float rainWeakness = 1.0F - fuelProfile.getRainResistance();
                // This is a further subtraction after smoothing, so rain lowers intensity even
                // when the target is unchanged. It is 0.028 for resistance 0 and 0.0098 for
                // resistance 1. Non-fuel surroundings use the resistance of whatever profile
                // findFuelAround returned.
                newIntensity -= RAIN_INTENSITY_DAMPING * rain * (0.35F + rainWeakness * 0.65F);
            }

            data.setBurnIntensity(clamp(newIntensity, 0.0F, 1.0F));

            // Target temperature runs from 180 at zero intensity to 1080 at full intensity. For
            // example, intensity 0.5 aims at 630, and a fire at 220 then moves 15% of the 410 gap
            // to 281.5.
            float targetFireTemperature = 180.0F + 900.0F * data.getBurnIntensity();
            float newFireTemperature = lerp(data.getFireTemperature(), targetFireTemperature, 0.15F);

            if (rain > 0.0F) {
                // The rain drop is 0.020 * 500 = 10 degrees scaled by 0.35..1 by weakness, so
                // between 3.5 and 10 degrees per step.
                newFireTemperature -= RAIN_TEMPERATURE_COOLING
                        * rain
                        * 500.0F
                        * (0.35F + (1.0F - fuelProfile.getRainResistance()) * 0.65F);
            }

            data.setFireTemperature(Math.max(20.0F, newFireTemperature));

            // A fire next to fuel calls setFuel with 0.018 times the burn factor added, clamped to
            // 1. A fire with no fuel around calls consumeFuel with a flat 0.055 per step on top of
            // the reserve consumption below.
            if (fuelProfile.isFuel()) {
                float refill = 0.018F * fuelProfile.getBurnFactor();
                data.setFuel(clamp(data.getFuel() + refill, 0.0F, 1.0F));
            } else {
                data.consumeFuel(0.055F);
            }

            // The reserve consumption grows with intensity, from 0.008 at zero to 0.022 at full.
            float reserveConsumption = 0.008F + 0.014F * data.getBurnIntensity();
            data.consumeFuel(reserveConsumption);

            if (rain > 0.0F) {
                data.consumeFuel(RAIN_FUEL_DRAIN * rain * (1.0F - fuelProfile.getRainResistance()));
            }

            // Fuel neighbours are only advanced toward smoldering while the fire burns at 0.08 or
            // more.
            if (fuelProfile.isFuel() && data.getBurnIntensity() >= 0.08F) {
                burnFuelAroundFire(level, pos, data);
            }

            // The fire's age must exceed one simulation interval before it can seed exposure.
            // spreadFromFire also returns early below MIN_SPREAD_INTENSITY.
            if (data.getAge() > SIMULATION_INTERVAL && data.getBurnIntensity() >= MIN_SPREAD_INTENSITY) {
                spreadFromFire(level, pos, data, pendingIgnitions);
            }

            // The removal goes through the iterator, because removing from the map directly inside
            // this loop would break the iteration.
            if (shouldExtinguish(data)) {
                extinguish(level, pos, data);
                iterator.remove();
            } else {
                data.setActive(true);
            }
        }

        // Runs once per level after every fire has contributed, so the best cell across all fires
        // wins rather than whichever fire was iterated first.
        igniteBestCandidates(level, pendingIgnitions);
    }

    /**
     * Rain is sampled one block above the given position. Callers pass fire, material and exposure
     * positions alike.
     */
    private static float getRainFactor(ServerLevel level, BlockPos pos) {
        // Rain is either 1 or 0 here, so every "* rain" term elsewhere is either fully applied or
        // off. A solid fuel block never has rain in it, so the space above is checked; for a fire
        // that gives the same answer as its own position.
        return level.isRainingAt(pos.above()) ? 1.0F : 0.0F;
    }

    private static void burnFuelAroundFire(ServerLevel level, BlockPos firePos, FireData fireData) {
        // Created on demand so a fire registered through registerFire still has a map to write
        // progress into.
        Map<BlockPos, Float> burningBlocks = BURNING_BLOCKS.computeIfAbsent(level, ignored -> new HashMap<>());
        List<BlockPos> candidates = new ArrayList<>();

        for (Direction direction : Direction.values()) {
            BlockPos candidate = firePos.relative(direction);
            BlockState state = level.getBlockState(candidate);

            FireMaterialProfile profile = FireMaterialProfile.get(state);

            if (!profile.isFuel()) {
                continue;
            }

            if (FireSmolderManager.isSmoldering(level, candidate)) {
                continue;
            }

            // Exposure is counted in sixths of open faces, so 0.16 needs at least one neighbouring
            // face with an empty collision shape (1/6 is about 0.167). A fully enclosed block
            // never starts burning from a fire.
            if (calculateExposure(level, candidate) < 0.16F) {
                continue;
            }

            candidates.add(candidate.immutable());
        }

        if (candidates.isEmpty()) {
            return;
        }

        // Candidates are sorted highest score first, with the score recomputed inside the
        // comparator, so only the best two per fire advance. Non-fuel blocks score
        // -Double.MAX_VALUE and sort last.
        candidates.sort(Comparator.<BlockPos>comparingDouble(burnCandidate -> calculateBurnCandidateScore(
                level,
                firePos,
                burnCandidate,
                fireData
        )).reversed());

        int processed = 0;

        for (BlockPos materialPos : candidates) {
            if (processed >= MAX_SIMULTANEOUS_BURNING_BLOCKS_PER_FIRE) {
                break;
            }

            // The block is read again in the loop. If it is no longer fuel, any progress recorded
            // for it is removed instead of advanced.
            FireMaterialProfile profile = FireMaterialProfile.get(level.getBlockState(materialPos));

            if (!profile.isFuel()) {
                burningBlocks.remove(materialPos);
                continue;
            }

            if (FireSmolderManager.isSmoldering(level, materialPos)) {
                continue;
            }

            // When the level map is full, a block that already has progress keeps advancing. The
            // first block without an entry ends the loop for this fire.
            if (burningBlocks.size() >= MAX_BURNING_BLOCKS_PER_LEVEL && !burningBlocks.containsKey(materialPos)) {
                break;
            }

            float progress = burningBlocks.getOrDefault(materialPos, 0.0F);

            float sourceIntensity = clamp(fireData.getBurnIntensity(), 0.0F, 1.0F);
            float oxygen = calculateOxygen(level, firePos);
            float exposure = calculateExposure(level, materialPos);
            float fireTemperatureFactor = clamp((fireData.getFireTemperature() - 180.0F) / 900.0F, 0.0F, 1.0F);
            float rain = getRainFactor(level, materialPos);
            float rainWeakness = 1.0F - profile.getRainResistance();

            // For example, intensity 0.5, oxygen 1, exposure 0.5 and fire temperature 630 (factor
            // 0.5) give 0.5 * 1 * 0.825 * 1.025, about 0.423. The material's burn rate is then
            // multiplied by this each step.
            float burnMultiplier = sourceIntensity
                    * oxygen
                    * (0.65F + 0.35F * exposure)
                    * (0.80F + 0.45F * fireTemperatureFactor);

            // In rain a weak material keeps 25% of the multiplier, while a fully resistant one
            // keeps all of it.
            burnMultiplier *= 1.0F - rain * rainWeakness * 0.75F;

            float progressGain = profile.getBurnRate() * burnMultiplier;

            progress += progressGain;
            progress = clamp(progress, 0.0F, 1.0F);

            burningBlocks.put(materialPos.immutable(), progress);

            processed++;

            // Reaching full progress starts smoldering when the block is still fuel. Removing its
            // burn and exposure entries keeps this fire from heating it again while the smolder
            // manager owns it.
            if (progress >= 1.0F) {
                BlockState burnedState = level.getBlockState(materialPos);
                FireMaterialProfile burnedProfile = FireMaterialProfile.get(burnedState);

                if (burnedProfile.isFuel()) {
                    FireSmolderManager.startSmoldering(
                            level,
                            materialPos,
                            burnedProfile.getSmolderDuration(),
                            getEffectiveSmolderIntensity(level, materialPos, burnedProfile, fireData)
                    );
                }

                burningBlocks.remove(materialPos);

                Map<BlockPos, FireExposureData> exposures = FIRE_EXPOSURES.get(level);

                if (exposures != null) {
                    exposures.remove(materialPos);
                }
            }
        }
    }

    private static float getEffectiveSmolderIntensity(
            ServerLevel level,
            BlockPos pos,
            FireMaterialProfile profile,
            FireData fireData
    ) {
        // The material's smolder intensity is scaled from 70% to 100% by the parent fire's
        // intensity. Rain then cuts it by up to 45% for a fully weak material. For example, 0.6
        // from a full-intensity fire in dry air stays 0.6, and in rain with resistance 0 it drops
        // to 0.33.
        float intensity = profile.getSmolderIntensity()
                * (0.70F + 0.30F * clamp(fireData.getBurnIntensity(), 0.0F, 1.0F));

        float rain = getRainFactor(level, pos);
        intensity *= 1.0F - rain * (1.0F - profile.getRainResistance()) * 0.45F;

        return clamp(intensity, 0.0F, 1.0F);
    }

    private static double calculateBurnCandidateScore(
            ServerLevel level,
            BlockPos firePos,
            BlockPos materialPos,
            FireData fireData
    ) {
        FireMaterialProfile profile = FireMaterialProfile.get(level.getBlockState(materialPos));

        if (!profile.isFuel()) {
            // The lowest possible double, so non-fuel neighbours always sort to the end of the
            // descending list.
            return -Double.MAX_VALUE;
        }

        double dx = materialPos.getX() - firePos.getX();
        double dy = materialPos.getY() - firePos.getY();
        double dz = materialPos.getZ() - firePos.getZ();
        double distanceSq = dx * dx + dy * dy + dz * dz;

        // Only face neighbours are passed in from burnFuelAroundFire, so distanceSq is 1 and this
        // term contributes a constant 0.25. The ranking then rests on fuel type, exposure and
        // spread multiplier.
        double distanceFactor = 1.0D / (1.0D + distanceSq);

        double fuelFactor = switch (profile.getType()) {
            case HIGH -> 1.0D;
            case NORMAL -> 0.75D;
            case LOW -> 0.50D;
            case NONE -> 0.0D;
        };

        double exposure = calculateExposure(level, materialPos);

        // Weights sum to 1.0. For example, a NORMAL fuel with exposure 0.5 and spread multiplier 1
        // scores 0.25 + 0.1875 + 0.075 + 0.10 = 0.6125.
        return distanceFactor * 0.50D
                + fuelFactor * 0.25D
                + exposure * 0.15D
                + profile.getSpreadMultiplier() * 0.10D;
    }

    private static void spreadFromFire(
            ServerLevel level,
            BlockPos sourcePos,
            FireData source,
            Map<BlockPos, Double> pendingIgnitions
    ) {
        float sourceIntensity = clamp(source.getBurnIntensity(), 0.0F, 1.0F);

        if (sourceIntensity < MIN_SPREAD_INTENSITY) {
            return;
        }

        // Exposure is keyed by the material block being heated, not by the air cell where fire
        // would appear.
        Map<BlockPos, FireExposureData> exposures = FIRE_EXPOSURES.computeIfAbsent(level, ignored -> new HashMap<>());

        for (int dx = -SPREAD_HORIZONTAL_RADIUS; dx <= SPREAD_HORIZONTAL_RADIUS; dx++) {
            for (int dy = -SPREAD_VERTICAL_RADIUS; dy <= SPREAD_VERTICAL_RADIUS; dy++) {
                for (int dz = -SPREAD_HORIZONTAL_RADIUS; dz <= SPREAD_HORIZONTAL_RADIUS; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }

                    BlockPos materialPos = sourcePos.offset(dx, dy, dz);
                    BlockState materialState = level.getBlockState(materialPos);
                    FireMaterialProfile profile = FireMaterialProfile.get(materialState);

                    if (!profile.isFuel()) {
                        continue;
                    }

                    if (FireSmolderManager.isSmoldering(level, materialPos)) {
                        continue;
                    }

                    double distance = Math.sqrt(dx * dx + dy * dy + dz * dz);

                    if (distance < 0.01D) {
                        continue;
                    }

                    // Distance 1 gives factor 1, distance 2 gives about 0.667, and the far corner
                    // offset (2,1,2) at distance 3 gives about 0.333.
                    float distanceFactor = clamp(
                            1.0F - ((float) (distance - 1.0D) / 3.0F),
                            0.18F,
                            1.0F
                    );

                    // Any solid block on the straight path between the centres shields the
                    // material completely, whatever its score would have been.
                    if (!hasThermalLineOfSight(level, sourcePos, materialPos)) {
                        continue;
                    }

                    float exposure = calculateExposure(level, materialPos);

                    // The new fire goes into an air cell next to the material. Without one that is
                    // air, fluid-free and above the oxygen floor, this material cannot ignite
                    // anything.
                    BlockPos firePos = findFirePositionForMaterial(level, sourcePos, materialPos);

                    if (firePos == null) {
                        continue;
                    }

                    float oxygen = calculateOxygen(level, firePos);

                    float materialTemperature = getAmbientTemperature(level, materialPos);
                    // The material's ambient temperature maps 20 degrees to 0 and 90 degrees to 1.
                    // It boosts the score, the heat gain and the lowering of the required
                    // exposure.
                    float temperatureFactor = clamp((materialTemperature - 20.0F) / 70.0F, 0.0F, 1.0F);

                    float fuelFactor = switch (profile.getType()) {
                        case HIGH -> 1.0F;
                        case NORMAL -> 0.72F;
                        case LOW -> 0.42F;
                        case NONE -> 0.0F;
                    };

                    // Fuel above the fire is favoured and fuel below is penalised, so fire climbs
                    // faster than it descends.
                    float directionFactor = dy > 0 ? 1.08F : (dy < 0 ? 0.72F : 1.0F);

                    float rain = getRainFactor(level, materialPos);
                    float rainSpreadPenalty = 1.0F - rain * (1.0F - profile.getRainResistance()) * 0.70F;

                    // The weights sum to 1.00, so the raw score tops out near 1.0056 when fuel is
                    // above. After the multipliers it is divided by 1.10, which means passing the
                    // 0.30 threshold needs about 0.33 before division. For example, a HIGH fuel
                    // two blocks sideways with all other factors at 0.5 gives 0.25 + 0.08 + 0.075
                    // + 0.12 + 0.06 + 0.035 + 0.07 = 0.69, and 0.627 after division.
                    float score = 0.25F * fuelFactor
                            + 0.16F * oxygen
                            + 0.15F * exposure
                            + 0.18F * distanceFactor
                            + 0.12F * temperatureFactor
                            + 0.07F * sourceIntensity
                            + 0.07F * directionFactor;

                    score *= profile.getSpreadMultiplier();
                    score *= rainSpreadPenalty;

                    score = clamp(score / 1.10F, 0.0F, 1.0F);

                    if (score < MIN_SPREAD_SCORE) {
                        continue;
                    }

                    FireExposureData exposureData = exposures.get(materialPos);

                    if (exposureData == null) {
                        // At the cap the position is skipped for this fire, but another fire may
                        // still reach it later once cooling frees entries.
                        if (exposures.size() >= MAX_EXPOSURES_PER_LEVEL) {
                            continue;
                        }

                        exposureData = new FireExposureData();
                        exposures.put(materialPos.immutable(), exposureData);
                    }

                    exposureData.tickAge();

                    float heatMultiplier = 1.0F + temperatureFactor * 1.5F;

                    // For example, score 0.627, source intensity 0.5, burn factor 1, spread
                    // multiplier 1 and no extra heat give (0.008 + 0.032 * 0.627) * 0.5, about
                    // 0.014 per step. Several fires heating the same block each add their own
                    // gain.
                    float exposureGain = (BASE_EXPOSURE_GAIN + (MAX_EXPOSURE_GAIN - BASE_EXPOSURE_GAIN) * score)
                            * sourceIntensity
                            * profile.getBurnFactor()
                            * profile.getSpreadMultiplier()
                            * heatMultiplier;

                    exposureGain *= rainSpreadPenalty;

                    exposureGain = clamp(exposureGain, 0.0F, MAX_EXPOSURE_GAIN);

                    exposureData.addHeat(exposureGain, level.getGameTime());

                    float requiredExposure = getRequiredExposure(profile);
                    // The base threshold rises by up to 0.16 in rain and falls by up to 0.20 with
                    // heat, clamped to 0.35..1. For example, a NORMAL block at 90 degrees needs
                    // 0.72 - 0.20 = 0.52.
                    requiredExposure = clamp(requiredExposure + rain * (1.0F - profile.getRainResistance()) * 0.16F - temperatureFactor * 0.20F, 0.35F, 1.0F);

                    if (!exposureData.isReady(requiredExposure)) {
                        continue;
                    }

                    // The same air cell can be proposed by several fires and materials, so only
                    // its highest score is kept.
                    Double previous = pendingIgnitions.get(firePos);

                    if (previous == null || score > previous) {
                        pendingIgnitions.put(firePos.immutable(), (double) score);
                    }
                }
            }
        }
    }

    private static float getRequiredExposure(FireMaterialProfile profile) {
        return switch (profile.getType()) {
            case HIGH -> 0.58F;
            case NORMAL -> 0.72F;
            case LOW -> 0.90F;
            case NONE -> 1.0F;
        };
    }

    private static void igniteBestCandidates(ServerLevel level, Map<BlockPos, Double> pendingIgnitions) {
        if (pendingIgnitions.isEmpty()) {
            return;
        }

        List<Map.Entry<BlockPos, Double>> candidates = new ArrayList<>(pendingIgnitions.entrySet());
        // Highest score first, so the per-step cap keeps the strongest candidates.
        candidates.sort(Comparator.comparingDouble(Map.Entry<BlockPos, Double>::getValue).reversed());

        Map<BlockPos, FireExposureData> exposures = FIRE_EXPOSURES.get(level);

        int created = 0;

        for (Map.Entry<BlockPos, Double> candidate : candidates) {
            if (created >= MAX_NEW_FIRES_PER_STEP) {
                break;
            }

            BlockPos firePos = candidate.getKey();

            // A cell filled earlier in this step, including by another ignition, is skipped
            // without using up the cap. igniteAt repeats this check with its other preconditions.
            if (!level.getBlockState(firePos).isAir()) {
                continue;
            }

            if (igniteAt(level, firePos)) {
                created++;
                // Exposure is cleared for the new fire's cell and its six neighbours, so those
                // blocks start again from zero rather than triggering repeat ignitions next to the
                // fire.
                removeExposureNearFire(exposures, firePos);
            }
        }
    }

    private static void removeExposureNearFire(Map<BlockPos, FireExposureData> exposures, BlockPos firePos) {
        if (exposures == null) {
            return;
        }

        exposures.remove(firePos);

        for (Direction direction : Direction.values()) {
            exposures.remove(firePos.relative(direction));
        }
    }

    private static void coolFireExposures(ServerLevel level) {
        Map<BlockPos, FireExposureData> exposures = FIRE_EXPOSURES.computeIfAbsent(level, ignored -> new HashMap<>());
        Iterator<Map.Entry<BlockPos, FireExposureData>> iterator = exposures.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, FireExposureData> entry = iterator.next();
            BlockPos pos = entry.getKey();
            FireExposureData data = entry.getValue();

            // Entries in unloaded chunks are neither cooled nor removed, so they keep their heat
            // until the chunk is back.
            if (!level.hasChunkAt(pos)) {
                continue;
            }

            FireMaterialProfile profile = FireMaterialProfile.get(level.getBlockState(pos));

            if (!profile.isFuel()) {
                iterator.remove();
                continue;
            }

            if (FireSmolderManager.isSmoldering(level, pos)) {
                iterator.remove();
                continue;
            }

            // A flat 0.004 of cooling each step, plus up to 0.018 more in rain for a non-resistant
            // material, pulls down any block that no fire reheats.
            data.cool(EXPOSURE_COOLING);

            if (getRainFactor(level, pos) > 0.0F) {
                data.cool(RAIN_EXPOSURE_COOLING * (1.0F - profile.getRainResistance()));
            }

            if (data.isEmpty()) {
                iterator.remove();
            }
        }
    }

    private static void cleanupBurningBlocks(ServerLevel level) {
        Map<BlockPos, Float> burningBlocks = BURNING_BLOCKS.get(level);

        if (burningBlocks == null || burningBlocks.isEmpty()) {
            return;
        }

        Iterator<Map.Entry<BlockPos, Float>> iterator = burningBlocks.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Float> entry = iterator.next();
            BlockPos pos = entry.getKey();

            // As with fires, entries in unloaded chunks are kept untouched instead of loading the
            // chunk to check them.
            if (!level.hasChunkAt(pos)) {
                continue;
            }

            FireMaterialProfile profile = FireMaterialProfile.get(level.getBlockState(pos));

            if (!profile.isFuel() || FireSmolderManager.isSmoldering(level, pos)) {
                iterator.remove();
            }
        }
    }

    // Samples the segment between both block centres; any colliding block in between blocks heat transfer.
    private static boolean hasThermalLineOfSight(ServerLevel level, BlockPos sourcePos, BlockPos targetPos) {
        // The segment runs from centre to centre, so for face neighbours all sample points fall
        // inside the source or target cell and the check always passes.
        double sx = sourcePos.getX() + 0.5D;
        double sy = sourcePos.getY() + 0.5D;
        double sz = sourcePos.getZ() + 0.5D;

        double tx = targetPos.getX() + 0.5D;
        double ty = targetPos.getY() + 0.5D;
        double tz = targetPos.getZ() + 0.5D;

        double dx = tx - sx;
        double dy = ty - sy;
        double dz = tz - sz;

        // Four samples per block along the longest axis. A target two blocks away gives 8 steps
        // and interior points every quarter block.
        int steps = Math.max(1, (int) (Math.max(Math.abs(dx), Math.max(Math.abs(dy), Math.abs(dz))) * 4.0D));

        for (int i = 1; i < steps; i++) {
            double t = (double) i / (double) steps;

            BlockPos check = BlockPos.containing(
                    sx + dx * t,
                    sy + dy * t,
                    sz + dz * t
            );

            if (check.equals(sourcePos) || check.equals(targetPos)) {
                continue;
            }

            BlockState state = level.getBlockState(check);

            if (!state.getCollisionShape(level, check).isEmpty()) {
                return false;
            }
        }

        return true;
    }

    private static BlockPos findFirePositionForMaterial(ServerLevel level, BlockPos sourcePos, BlockPos materialPos) {
        BlockPos best = null;
        double bestScore = -Double.MAX_VALUE;

        // Each of the six faces of the material is tried. The score favours cells closer to the
        // fire source and adds up to 0.2 for oxygen. A strict greater-than keeps the first
        // direction on ties.
        for (Direction direction : Direction.values()) {
            BlockPos firePos = materialPos.relative(direction);
            BlockState state = level.getBlockState(firePos);
            FluidState fluid = level.getFluidState(firePos);

            if (!state.isAir() || !fluid.isEmpty()) {
                continue;
            }

            float oxygen = calculateOxygen(level, firePos);

            if (oxygen < 0.18F) {
                continue;
            }

            double dx = firePos.getX() - sourcePos.getX();
            double dy = firePos.getY() - sourcePos.getY();
            double dz = firePos.getZ() - sourcePos.getZ();

            double distanceSq = dx * dx + dy * dy + dz * dz;
            double score = 1.0D / (1.0D + distanceSq);
            score += oxygen * 0.2D;

            if (score > bestScore) {
                bestScore = score;
                best = firePos;
            }
        }

        return best;
    }

    private static float calculateExposure(ServerLevel level, BlockPos pos) {
        int open = 0;

        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState state = level.getBlockState(neighbor);

            // Openness depends on collision shape rather than air, so non-colliding blocks count
            // as open here even though calculateOxygen counts them as blocked.
            if (state.getCollisionShape(level, neighbor).isEmpty()) {
                open++;
            }
        }

        return open / 6.0F;
    }

    private static FireMaterialProfile findFuelAround(ServerLevel level, BlockPos firePos) {
        // The search starts from the air profile, so with no fuel nearby the result is a non-fuel
        // profile rather than null.
        FireMaterialProfile best = FireMaterialProfile.get(Blocks.AIR.defaultBlockState());

        // The block below is compared first and DOWN is skipped in the loop, so on an exact tie
        // the block below wins because later candidates must be strictly stronger.
        best = strongerFuel(best, FireMaterialProfile.get(level.getBlockState(firePos.below())));

        for (Direction direction : Direction.values()) {
            if (direction == Direction.DOWN) {
                continue;
            }

            best = strongerFuel(best, FireMaterialProfile.get(level.getBlockState(firePos.relative(direction))));
        }

        return best;
    }

    private static FireMaterialProfile strongerFuel(FireMaterialProfile current, FireMaterialProfile other) {
        // The higher ordinal in the fuel type enum's declaration order counts as stronger, and a
        // larger max fuel breaks ties within the same type.
        if (other.getType().ordinal() > current.getType().ordinal()) {
            return other;
        }

        if (other.getType() == current.getType() && other.getMaxFuel() > current.getMaxFuel()) {
            return other;
        }

        return current;
    }

    private static float calculateOxygen(ServerLevel level, BlockPos pos) {
        int blocked = 0;

        for (Direction direction : Direction.values()) {
            BlockPos checkPos = pos.relative(direction);
            BlockState state = level.getBlockState(checkPos);
            FluidState fluid = level.getFluidState(checkPos);

            // Any non-air block or any fluid blocks a face, so even non-colliding blocks reduce
            // oxygen.
            if (!state.isAir() || !fluid.isEmpty()) {
                blocked++;
            }
        }

        float blockage = blocked / 6.0F;

        // Each blocked face removes about 0.137. Open air gives 1.0, three blocked faces give
        // 0.59, and a fully enclosed cell is clamped to 0.18.
        return clamp(1.0F - blockage * 0.82F, 0.18F, 1.0F);
    }

    private static float getAmbientTemperature(ServerLevel level, BlockPos pos) {
        // Any exception falls back to 20 degrees, which is the point where every heat factor in
        // this class is zero.
        try {
            return (float) TemperatureManager.getTemperatureAt(level, pos);
        } catch (Exception ignored) {
            return 20.0F;
        }
    }

    private static FireData createInitialFireData(ServerLevel level, BlockPos firePos) {
        FireMaterialProfile profile = findFuelAround(level, firePos);

        // The new fire starts with the strongest nearby profile's max fuel and initial intensity,
        // the oxygen at its cell, and a temperature of 220.
        FireData data = new FireData(
                profile.getMaxFuel(),
                profile.getInitialIntensity(),
                calculateOxygen(level, firePos),
                220.0F
        );

        data.setActive(true);
        return data;
    }

    /**
     * Public entry point for placing a new fire. It returns false without changing anything unless
     * the cell is air, holds no fluid, has a fuel neighbour and enough oxygen. On success it sets
     * a vanilla fire block with full updates and starts tracking it.
     */
    public static boolean igniteAt(ServerLevel level, BlockPos firePos) {
        if (!level.getBlockState(firePos).isAir()) {
            return false;
        }

        if (!level.getFluidState(firePos).isEmpty()) {
            return false;
        }

        FireMaterialProfile fuelProfile = findFuelAround(level, firePos);

        if (!fuelProfile.isFuel()) {
            return false;
        }

        if (calculateOxygen(level, firePos) < 0.18F) {
            return false;
        }

        BlockState fireState = createFireState(level, firePos);
        level.setBlock(firePos, fireState, Block.UPDATE_ALL);

        registerFire(level, firePos);
        return true;
    }

    private static BlockState createFireState(ServerLevel level, BlockPos pos) {
        BlockState state = Blocks.FIRE.defaultBlockState();

        // The fire block's side properties are set from which neighbours are fuel profiles, with
        // the block below checked separately.
        if (FireMaterialProfile.get(level.getBlockState(pos.below())).isFuel()) {
            state = state.setValue(FireBlock.UP, true);
        }

        state = state.setValue(FireBlock.NORTH, hasFuel(level, pos.north()));
        state = state.setValue(FireBlock.SOUTH, hasFuel(level, pos.south()));
        state = state.setValue(FireBlock.WEST, hasFuel(level, pos.west()));
        state = state.setValue(FireBlock.EAST, hasFuel(level, pos.east()));

        return state;
    }

    private static boolean hasFuel(ServerLevel level, BlockPos pos) {
        return FireMaterialProfile.get(level.getBlockState(pos)).isFuel();
    }

    /**
     * Returns null when the block is not fire. If the position is already tracked, the existing
     * data is returned unchanged rather than reset.
     */
    public static FireData registerFire(ServerLevel level, BlockPos pos) {
        if (!(level.getBlockState(pos).getBlock() instanceof FireBlock)) {
            return null;
        }

        Map<BlockPos, FireData> fires = ACTIVE_FIRES.computeIfAbsent(level, ignored -> new HashMap<>());
        FIRE_EXPOSURES.computeIfAbsent(level, ignored -> new HashMap<>());
        BURNING_BLOCKS.computeIfAbsent(level, ignored -> new HashMap<>());

        return fires.computeIfAbsent(pos.immutable(), ignored -> createInitialFireData(level, pos));
    }

    /**
     * Returns null both when the level has no map and when the position is not tracked. The map is
     * never created here.
     */
    public static FireData getFireData(ServerLevel level, BlockPos pos) {
        Map<BlockPos, FireData> fires = ACTIVE_FIRES.get(level);

        if (fires == null) {
            return null;
        }

        return fires.get(pos);
    }

    /**
     * The low-intensity case requires the age counter to exceed 40, so a fresh fire with low
     * starting intensity has time to build up before it is removed.
     */
    private static boolean shouldExtinguish(FireData data) {
        if (data.isFuelEmpty()) {
            return true;
        }

        if (data.isOxygenStarved()) {
            return true;
        }

        if (data.getBurnIntensity() < 0.025F && data.getAge() > 40) {
            return true;
        }

        return false;
    }

    private static void extinguish(ServerLevel level, BlockPos pos, FireData data) {
        data.extinguish();

        if (level.getBlockState(pos).getBlock() instanceof FireBlock) {
            // Suppressing drops means the removed fire block drops nothing. The block is only
            // cleared if it is still a fire block.
            level.setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL | Block.UPDATE_SUPPRESS_DROPS);
        }
    }

    /**
     * Creates the maps early so helpers that use get instead of computeIfAbsent find them present.
     */
    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ACTIVE_FIRES.computeIfAbsent(level, ignored -> new HashMap<>());
            FIRE_EXPOSURES.computeIfAbsent(level, ignored -> new HashMap<>());
            BURNING_BLOCKS.computeIfAbsent(level, ignored -> new HashMap<>());
        }
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (event.getLevel() instanceof ServerLevel level) {
            ACTIVE_FIRES.remove(level);
            FIRE_EXPOSURES.remove(level);
            BURNING_BLOCKS.remove(level);
        }
    }

    /**
     * Linear step from the current value toward the target. A t of 0.20 closes a fifth of the gap
     * each call.
     */
    private static float lerp(float from, float to, float t) {
        return from + (to - from) * t;
    }

    /**
     * If value lies outside the bounds, the nearer bound is returned.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
