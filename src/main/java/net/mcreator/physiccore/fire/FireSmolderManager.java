/*
 * Simulates smoldering fuel blocks on the server. startSmoldering registers a block together with
 * its current state. Every fourth server tick, each registered block in each level is aged, cooled
 * according to neighbour oxygen and damped by rain, and it may light fire next to a nearby fuel
 * block. An entry is dropped when its block turns to air or changes state, or when its data
 * reports it is finished; in that last case the block is destroyed with ash and smoke. State lives
 * in a static per-level map from position to data, which is created on level load and discarded on
 * unload.
 */
package net.mcreator.physiccore.fire;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "physiccore", bus = EventBusSubscriber.Bus.GAME)
public final class FireSmolderManager {
    /**
     * Pass period in server ticks; FireSmolderData.tick runs once per pass, so its age counts
     * passes, and a duration of 200 lasts 800 game ticks.
     */
    private static final int SIMULATION_INTERVAL = 4;
    private static final int REIGNITION_INTERVAL = 20;
    private static final int REIGNITION_RADIUS = 1;

    private static final float RAIN_SMOLDER_DAMPING = 0.028F;

    /**
     * Weak keys let a level that is no longer referenced leave the map; the inner maps are keyed
     * by immutable positions.
     */
    private static final Map<ServerLevel, Map<BlockPos, FireSmolderData>> SMOLDERING_BLOCKS = new WeakHashMap<>();

    /**
     * One counter serves every level, so all levels are simulated on the same pass.
     */
    private static int timer = 0;

    private FireSmolderManager() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        timer++;

        if (timer < SIMULATION_INTERVAL) {
            return;
        }

        timer = 0;

        for (ServerLevel level : event.getServer().getAllLevels()) {
            simulateLevel(level);
        }
    }

    private static void simulateLevel(ServerLevel level) {
        Map<BlockPos, FireSmolderData> smoldering = SMOLDERING_BLOCKS.get(level);

        if (smoldering == null || smoldering.isEmpty()) {
            return;
        }

        long gameTime = level.getGameTime();

        Iterator<Map.Entry<BlockPos, FireSmolderData>> iterator = smoldering.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, FireSmolderData> entry = iterator.next();

            BlockPos pos = entry.getKey();
            FireSmolderData data = entry.getValue();

            // A block in an unloaded chunk waits: reading it would load the chunk again.
            if (!level.hasChunkAt(pos)) {
                continue;
            }

            BlockState currentState = level.getBlockState(pos);

            // States are compared by reference, so any change to the block, even a single
            // property, drops the entry without destroying the block or spawning ash.
            if (currentState.isAir() || currentState != data.getOriginalState()) {
                iterator.remove();
                continue;
            }

            // Computed once here because it drives both the cooling in tick and the charge gain
            // below.
            float oxygen = calculateOxygen(level, pos);

            data.tick(oxygen);

            // Damping scales with rain weakness. Resistance 0 gives 0.028 per pass and resistance
            // 1 gives 0.028 × 0.35 = 0.0098. Rain falls on the block's top, so it is checked above.
            if (level.isRainingAt(pos.above())) {
                FireMaterialProfile profile = FireMaterialProfile.get(currentState);
                float rainWeakness = 1.0F - profile.getRainResistance();

                data.applyRain(RAIN_SMOLDER_DAMPING * (0.35F + rainWeakness * 0.65F));
            }

            // Passes come every SIMULATION_INTERVAL ticks, so exactly one lands in the first
            // SIMULATION_INTERVAL game ticks of each REIGNITION_INTERVAL, whatever the phase.
            if (gameTime % REIGNITION_INTERVAL < SIMULATION_INTERVAL && data.canReignite()) {
                // Charge only builds while the spot above is dry, but a charge that is already
                // full can still try to reignite in the rain.
                if (!level.isRainingAt(pos.above())) {
                    accumulateReignitionCharge(level, pos, data, oxygen);
                }

                // markReignited runs only once a fire is actually placed, so a failed attempt
                // keeps the full charge for the next window.
                if (data.isReadyToReignite() && tryReigniteNearby(level, pos)) {
                    data.markReignited(gameTime);
                }
            }

            if (data.shouldFinish()) {
                finishSmoldering(level, pos);
                iterator.remove();
            }
        }
    }

    /**
     * Does nothing for non-fuel blocks or for positions already tracked, so a repeated call never
     * resets running data. The state read here becomes the identity checked on every pass.
     */
    public static void startSmoldering(ServerLevel level, BlockPos pos, int durationTicks, float intensity) {
        BlockState state = level.getBlockState(pos);

        if (!FireMaterialProfile.get(state).isFuel()) {
            return;
        }

        Map<BlockPos, FireSmolderData> smoldering = SMOLDERING_BLOCKS.computeIfAbsent(level, ignored -> new HashMap<>());

        if (smoldering.containsKey(pos)) {
            return;
        }

        // The immutable copy keeps a mutable position passed by the caller from changing the key
        // later.
        smoldering.put(
                pos.immutable(),
                new FireSmolderData(state, durationTicks, intensity)
        );
    }

    /**
     * Returns null when the position is untracked or the level has no map.
     */
    public static FireSmolderData getSmolderData(ServerLevel level, BlockPos pos) {
        Map<BlockPos, FireSmolderData> smoldering = SMOLDERING_BLOCKS.get(level);

        if (smoldering == null) {
            return null;
        }

        return smoldering.get(pos);
    }

    public static boolean isSmoldering(ServerLevel level, BlockPos pos) {
        return getSmolderData(level, pos) != null;
    }

    public static Map<BlockPos, FireSmolderData> getSmolderingBlocks(ServerLevel level) {
        Map<BlockPos, FireSmolderData> smoldering = SMOLDERING_BLOCKS.get(level);

        if (smoldering == null) {
            return Collections.emptyMap();
        }

        // A read-only view backed by the live map, so later additions and removals show through
        // it.
        return Collections.unmodifiableMap(smoldering);
    }

    private static void accumulateReignitionCharge(ServerLevel level, BlockPos pos, FireSmolderData data, float oxygen) {
        float openness = calculateExposure(level, pos);

        // For example, intensity 0.5, oxygen 1 and full exposure give 0.5 × 1 × 1 × 0.28 = 0.14
        // per window, so at least eight windows (160 game ticks) are needed to reach a charge of
        // 1.
        float gain = data.getIntensity()
                * oxygen
                * (0.35F + openness * 0.65F)
                * 0.28F;

        data.addReignitionCharge(gain);
    }

    private static boolean tryReigniteNearby(ServerLevel level, BlockPos smolderPos) {
        List<BlockPos> candidates = new ArrayList<>();

        // Scans the 3×3×3 cube around the source without its centre, up to 26 positions, and keeps
        // only fuel.
        for (int dx = -REIGNITION_RADIUS; dx <= REIGNITION_RADIUS; dx++) {
            for (int dy = -REIGNITION_RADIUS; dy <= REIGNITION_RADIUS; dy++) {
                for (int dz = -REIGNITION_RADIUS; dz <= REIGNITION_RADIUS; dz++) {
                    if (dx == 0 && dy == 0 && dz == 0) {
                        continue;
                    }

                    BlockPos target = smolderPos.offset(dx, dy, dz);
                    BlockState state = level.getBlockState(target);
                    FireMaterialProfile profile = FireMaterialProfile.get(state);

                    if (!profile.isFuel()) {
                        continue;
                    }

                    candidates.add(target.immutable());
                }
            }
        }

        if (candidates.isEmpty()) {
            return false;
        }

        // Highest score first; the comparator recomputes scores on each comparison, reading block
        // states again each time.
        candidates.sort(
                Comparator.comparingDouble((BlockPos candidate) ->
                        calculateReignitionScore(level, smolderPos, candidate)
                ).reversed()
        );

        // The first candidate that has a dry open spot beside it and that FireManager.igniteAt
        // accepts wins, so at most one fire is lit per call.
        for (BlockPos candidate : candidates) {
            BlockPos firePos = findAirNextToFuel(level, candidate);

            if (firePos == null) {
                continue;
            }

            if (level.isRainingAt(firePos)) {
                continue;
            }

            if (!FireManager.igniteAt(level, firePos)) {
                continue;
            }

            return true;
        }

        return false;
    }

    private static double calculateReignitionScore(ServerLevel level, BlockPos source, BlockPos candidate) {
        BlockState state = level.getBlockState(candidate);
        FireMaterialProfile profile = FireMaterialProfile.get(state);

        double dx = candidate.getX() - source.getX();
        double dy = candidate.getY() - source.getY();
        double dz = candidate.getZ() - source.getZ();

        double distanceSq = dx * dx + dy * dy + dz * dz;
        // A face neighbour scores 1/(1+1) = 0.5, an edge neighbour 1/3 and a corner 0.25.
        double distanceScore = 1.0D / (1.0D + distanceSq);

        double exposureScore = calculateExposure(level, candidate);

        // For example, a face neighbour with exposure 0.5 and spread multiplier 1 scores 0.25 +
        // 0.1 + 0.3 = 0.65.
        return distanceScore * 0.5D
                + exposureScore * 0.2D
                + profile.getSpreadMultiplier() * 0.3D;
    }

    private static BlockPos findAirNextToFuel(ServerLevel level, BlockPos fuelPos) {
        // Down is left out, so fire is never placed below the fuel; the first qualifying direction
        // in this order is used.
        Direction[] directions = {
                Direction.UP,
                Direction.NORTH,
                Direction.SOUTH,
                Direction.WEST,
                Direction.EAST
        };

        for (Direction direction : directions) {
            BlockPos firePos = fuelPos.relative(direction);

            if (!level.getBlockState(firePos).isAir()) {
                continue;
            }

            if (!level.getFluidState(firePos).isEmpty()) {
                continue;
            }

            return firePos;
        }

        return null;
    }

    private static void finishSmoldering(ServerLevel level, BlockPos pos) {
        BlockState state = level.getBlockState(pos);

        // Only fuel is destroyed; if the block stopped being fuel, the entry is still removed by
        // the caller.
        if (!FireMaterialProfile.get(state).isFuel()) {
            return;
        }

        // Passing false destroys the block without dropping items.
        level.destroyBlock(pos, false);

        level.sendParticles(
                ParticleTypes.ASH,
                pos.getX() + 0.5D,
                pos.getY() + 0.15D,
                pos.getZ() + 0.5D,
                5,
                0.25D,
                0.08D,
                0.25D,
                0.015D
        );

        level.sendParticles(
                ParticleTypes.SMOKE,
                pos.getX() + 0.5D,
                pos.getY() + 0.35D,
                pos.getZ() + 0.5D,
                2,
                0.16D,
                0.08D,
                0.16D,
                0.01D
        );
    }

    private static float calculateOxygen(ServerLevel level, BlockPos pos) {
        int blocked = 0;

        for (Direction direction : Direction.values()) {
            BlockPos checkPos = pos.relative(direction);

            BlockState state = level.getBlockState(checkPos);
            FluidState fluid = level.getFluidState(checkPos);

            // A neighbour counts as blocked when it is anything but air or holds any fluid.
            if (!state.isAir() || !fluid.isEmpty()) {
                blocked++;
            }
        }

        float blockage = blocked / 6.0F;

        // Three blocked sides give 1 − 0.5 × 0.82 = 0.59; all six give exactly the 0.18 floor.
        return Math.max(0.18F, Math.min(1.0F, 1.0F - blockage * 0.82F));
    }

    private static float calculateExposure(ServerLevel level, BlockPos pos) {
        int open = 0;

        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);

            // Unlike calculateOxygen, this counts neighbours with an empty collision shape as open
            // even when they are not air.
            if (level.getBlockState(neighbor).getCollisionShape(level, neighbor).isEmpty()) {
                open++;
            }
        }

        return open / 6.0F;
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Creates the empty map early so startSmoldering and the getters find one.
        SMOLDERING_BLOCKS.computeIfAbsent(level, ignored -> new HashMap<>());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Every smoldering entry in the level is discarded here; none is restored on the next
        // load.
        SMOLDERING_BLOCKS.remove(level);
    }
}
