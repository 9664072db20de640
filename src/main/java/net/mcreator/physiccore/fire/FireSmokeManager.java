/*
 * Emits fire particles near players on the server tick. Every fourth tick it puts smoke above fire
 * blocks in a 25 by 17 by 25 box around each player. It also puts smoke, ash and small flames
 * above smoldering positions from FireSmolderManager that are within 14 blocks of any player.
 * Every eighth tick it adds ember flames on fire blocks whose FireData intensity is at least 0.35.
 * Smoke type and count come from the FireData kept by FireManager, or from fixed defaults when
 * there is none. A per-level map of the last smoke tick for each fire position stops a fire seen
 * by several players from being served twice in one pass.
 */
package net.mcreator.physiccore.fire;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(
    modid = "physiccore",
    bus = EventBusSubscriber.Bus.GAME
)
public final class FireSmokeManager {

    /**
     * Intervalo normal de humo procedural.
     * Actualiza el humo de todos los fuegos activos cercanos.
     */
    private static final int EFFECT_INTERVAL = 4;

    /**
     * Límite real de partículas de humo por fuego en cada operación.
     * El valor visual depende de temperatura y oxígeno.
     */
    private static final int MAX_SMOKE_PARTICLES_PER_FIRE = 3;

    /**
     * Límite de brasas para mantener rendimiento.
     */
    private static final int MAX_EMBER_PARTICLES_PER_FIRE = 2;

    /**
     * Radio local alrededor del jugador.
     */
    private static final int HORIZONTAL_RADIUS = 12;
    private static final int VERTICAL_RADIUS = 8;

    /**
     * Two independent counters advanced on every server tick. The effect pass runs when
     * effectTimer reaches 4 and the ember pass when emberTimer reaches 8, so both run together
     * every eighth tick.
     */
    private static int effectTimer = 0;
    private static int emberTimer = 0;

    /**
     * Keyed weakly by level, so this map does not keep an unloaded level alive. The inner map
     * holds the game tick of the last smoke emission for each fire position.
     */
    private static final Map<ServerLevel, Map<BlockPos, Long>> LAST_FIRE_EFFECT =
        new WeakHashMap<>();

    private FireSmokeManager() {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        effectTimer++;
        emberTimer++;

        if(effectTimer >= EFFECT_INTERVAL) {
            effectTimer = 0;

            for(ServerLevel level : event.getServer().getAllLevels()) {
                if(level.players().isEmpty()) {
                    continue;
                }

                renderFireAtmosphere(level);
                renderSmolderingAtmosphere(level);
            }
        }

        if(emberTimer >= EFFECT_INTERVAL * 2) {
            emberTimer = 0;

            for(ServerLevel level : event.getServer().getAllLevels()) {
                if(level.players().isEmpty()) {
                    continue;
                }

                renderEmbers(level);
            }
        }
    }

    private static void renderFireAtmosphere(ServerLevel level) {
        Map<BlockPos, Long> effects = LAST_FIRE_EFFECT.computeIfAbsent(
            level,
            ignored -> new HashMap<>()
        );

        long now = level.getGameTime();

        for(ServerPlayer player : level.players()) {
            BlockPos center = BlockPos.containing(
                player.getX(),
                player.getY(),
                player.getZ()
            );

            for(int x = center.getX() - HORIZONTAL_RADIUS; x <= center.getX() + HORIZONTAL_RADIUS; x++) {
                for(int y = center.getY() - VERTICAL_RADIUS; y <= center.getY() + VERTICAL_RADIUS; y++) {
                    for(int z = center.getZ() - HORIZONTAL_RADIUS; z <= center.getZ() + HORIZONTAL_RADIUS; z++) {
                        BlockPos firePos = new BlockPos(x, y, z);
                        BlockState state = level.getBlockState(firePos);

                        if(!(state.getBlock() instanceof FireBlock)) {
                            continue;
                        }

                        // Skips a position already served in this pass by an earlier player, since
                        // every player in the pass shares the same now. A gap of exactly 4 ticks
                        // since the previous pass does not skip, so each fire in range gets smoke
                        // every pass.
                        Long last = effects.get(firePos);

                        if(last != null && now - last < EFFECT_INTERVAL) {
                            continue;
                        }

                        // Stored as an immutable position, so the key's coordinates cannot change
                        // after insertion.
                        effects.put(firePos.immutable(), now);
                        spawnSmoke(level, firePos);
                    }
                }
            }
        }

        // Runs after all players are scanned, so the entries written in this pass, stamped with
        // the current tick, survive it.
        cleanupOldEffects(level, effects);
    }

    private static void spawnSmoke(ServerLevel level, BlockPos firePos) {
        // fireData is null when FireManager tracks nothing here. The defaults below then give
        // intensity 0.45, which selects cosy smoke.
        FireData fireData = FireManager.getFireData(level, firePos);

        float intensity = 0.45F;
        float temperature = 400.0F;
        float oxygen = 1.0F;

        if(fireData != null) {
            intensity = clamp(fireData.getBurnIntensity(), 0.0F, 1.0F);
            temperature = Math.max(fireData.getFireTemperature(), 180.0F);
            // The 0.18 floor caps the oxygen factor at 1 + 0.82 * 1.8 = 2.476, which contributes
            // 0.495 to density.
            oxygen = clamp(fireData.getOxygen(), 0.18F, 1.0F);
        }

        /**
         * Humo más denso con poco oxígeno.
         * Si hay mucho oxígeno, sale menos humo aunque arda fuerte.
         */
        float oxygenSmokeFactor = 1.0F + (1.0F - oxygen) * 1.8F;

        float temperatureFactor = clamp(
            (temperature - 180.0F) / 900.0F,
            0.0F,
            1.0F
        );

        // With the defaults, oxygen 1 gives a factor of 1 and temperature 400 gives (400 - 180) /
        // 900 ≈ 0.244. Density is then 0.3375 + 0.20 + 0.0122 ≈ 0.5497, just under 0.55, giving
        // one particle.
        float density = intensity * 0.75F
            + oxygenSmokeFactor * 0.20F
            + temperatureFactor * 0.05F;

        density = clamp(density, 0.05F, 1.0F);

        // Count is 1 at density up to 0.55, 2 above that and 3 above 0.82.
        int count = 1;

        if(density > 0.55F) {
            count++;
        }

        if(density > 0.82F) {
            count++;
        }

        count = Math.min(count, MAX_SMOKE_PARTICLES_PER_FIRE);

        double x = firePos.getX() + 0.5D;
        double y = firePos.getY() + 0.72D;
        double z = firePos.getZ() + 0.5D;

        // Intensity alone picks the particle type: below 0.30 plain smoke, above 0.78 signal
        // smoke, and cosy smoke in between. Each branch sends once and returns.
        if(intensity < 0.30F) {
            level.sendParticles(
                ParticleTypes.SMOKE,
                x,
                y,
                z,
                count,
                0.18D,
                0.06D,
                0.18D,
                0.012D
            );

            return;
        }

        if(intensity > 0.78F) {
            level.sendParticles(
                ParticleTypes.CAMPFIRE_SIGNAL_SMOKE,
                x,
                y,
                z,
                count,
                0.20D,
                0.08D,
                0.20D,
                0.010D
            );

            return;
        }

        level.sendParticles(
            ParticleTypes.CAMPFIRE_COSY_SMOKE,
            x,
            y,
            z,
            count,
            0.18D,
            0.06D,
            0.18D,
            0.008D
        );
    }

    /**
     * Bloques apagados pero humeantes.
     * Usan FireSmolderManager como fuente de verdad.
     */
    private static void renderSmolderingAtmosphere(ServerLevel level) {
        Map<BlockPos, FireSmolderData> smoldering =
            FireSmolderManager.getSmolderingBlocks(level);

        if(smoldering.isEmpty()) {
            return;
        }

        for(Map.Entry<BlockPos, FireSmolderData> entry : smoldering.entrySet()) {
            BlockPos pos = entry.getKey();
            FireSmolderData data = entry.getValue();

            // Distance is checked per entry against every player instead of scanning a box, so the
            // cost follows the number of smoldering entries.
            if(!isNearAnyPlayer(level, pos)) {
                continue;
            }

            float intensity = clamp(data.getIntensity(), 0.0F, 1.0F);

            // Nearly spent entries emit nothing. Above 0.35 ash is added and above 0.58 a small
            // flame, on top of one or two smoke particles.
            if(intensity <= 0.025F) {
                continue;
            }

            double x = pos.getX() + 0.5D;
            double y = pos.getY() + 0.35D;
            double z = pos.getZ() + 0.5D;

            int smokeCount = intensity > 0.55F ? 2 : 1;

            // Smoke starts 0.35 above y, which is 0.70 above the block's base, while ash sits at
            // 0.35.
            level.sendParticles(
                ParticleTypes.SMOKE,
                x,
                y + 0.35D,
                z,
                smokeCount,
                0.13D,
                0.08D,
                0.13D,
                0.006D
            );

            if(intensity > 0.35F) {
                level.sendParticles(
                    ParticleTypes.ASH,
                    x,
                    y,
                    z,
                    1,
                    0.15D,
                    0.05D,
                    0.15D,
                    0.008D
                );
            }

            if(intensity > 0.58F) {
                level.sendParticles(
                    ParticleTypes.SMALL_FLAME,
                    x,
                    y + 0.03D,
                    z,
                    1,
                    0.07D,
                    0.02D,
                    0.07D,
                    0.010D
                );
            }
        }
    }

    private static boolean isNearAnyPlayer(ServerLevel level, BlockPos pos) {
        // Compares squared distances to avoid a square root. The limit is 14 blocks from the block
        // centre to the player's position, in any direction.
        double maxDistanceSq = 14.0D * 14.0D;

        for(ServerPlayer player : level.players()) {
            double dx = player.getX() - (pos.getX() + 0.5D);
            double dy = player.getY() - (pos.getY() + 0.5D);
            double dz = player.getZ() - (pos.getZ() + 0.5D);

            double distanceSq = dx * dx + dy * dy + dz * dz;

            if(distanceSq <= maxDistanceSq) {
                return true;
            }
        }

        return false;
    }

    private static void renderEmbers(ServerLevel level) {
        for(ServerPlayer player : level.players()) {
            BlockPos center = BlockPos.containing(
                player.getX(),
                player.getY(),
                player.getZ()
            );

            for(int x = center.getX() - HORIZONTAL_RADIUS; x <= center.getX() + HORIZONTAL_RADIUS; x++) {
                for(int y = center.getY() - VERTICAL_RADIUS; y <= center.getY() + VERTICAL_RADIUS; y++) {
                    for(int z = center.getZ() - HORIZONTAL_RADIUS; z <= center.getZ() + HORIZONTAL_RADIUS; z++) {
                        BlockPos firePos = new BlockPos(x, y, z);
                        BlockState state = level.getBlockState(firePos);

                        if(!(state.getBlock() instanceof FireBlock)) {
                            continue;
                        }

                        // Fire blocks without FireData get no embers, unlike spawnSmoke, which
                        // falls back to defaults.
                        FireData fireData = FireManager.getFireData(level, firePos);

                        if(fireData == null) {
                            continue;
                        }

                        float intensity = fireData.getBurnIntensity();

                        if(intensity < 0.35F) {
                            continue;
                        }

                        // Intensity above 0.75 gives two embers, otherwise one.
                        int count = intensity > 0.75F ? 2 : 1;
                        count = Math.min(count, MAX_EMBER_PARTICLES_PER_FIRE);

                        level.sendParticles(
                            ParticleTypes.SMALL_FLAME,
                            firePos.getX() + 0.5D,
                            firePos.getY() + 0.15D,
                            firePos.getZ() + 0.5D,
                            count,
                            0.18D,
                            0.05D,
                            0.18D,
                            0.045D
                        );
                    }
                }
            }
        }
    }

    private static void cleanupOldEffects(ServerLevel level, Map<BlockPos, Long> effects) {
        long currentTick = level.getGameTime();
        Iterator<Map.Entry<BlockPos, Long>> iterator = effects.entrySet().iterator();

        while(iterator.hasNext()) {
            Map.Entry<BlockPos, Long> entry = iterator.next();
            BlockPos pos = entry.getKey();

            // An entry not refreshed for more than 40 ticks, ten effect intervals, is dropped
            // whatever the block is. Fires in range are refreshed every pass.
            if(currentTick - entry.getValue() > EFFECT_INTERVAL * 10L) {
                iterator.remove();
                continue;
            }

            // Positions that no longer hold fire are dropped at once, even if recent, at the cost
            // of one block lookup per surviving entry.
            if(!(level.getBlockState(pos).getBlock() instanceof FireBlock)) {
                iterator.remove();
            }
        }
    }

    @SubscribeEvent
    public static void onLevelLoad(LevelEvent.Load event) {
        // Client-side levels are ignored, and only server levels get a map.
        if(!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Creates the level's map on load; renderFireAtmosphere would also create it on first use.
        LAST_FIRE_EFFECT.computeIfAbsent(level, ignored -> new HashMap<>());
    }

    @SubscribeEvent
    public static void onLevelUnload(LevelEvent.Unload event) {
        if(!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Removed explicitly on unload instead of waiting for the weak key to be collected.
        LAST_FIRE_EFFECT.remove(level);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
