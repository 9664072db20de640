/*
 * Every ten ticks for each server player, collects the blocks within a sphere of radius eight
 * around the player's block that are hot or charged enough, and sends them to that player as one
 * sync payload. For each position it reads a temperature from TemperatureManager and an
 * electricity value from the level's ElectricityData. Positions with no electricity entry count as
 * zero. The list is capped at 2048 entries and is sent even when empty.
 */
package net.mcreator.physiccore.physics;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;

@EventBusSubscriber(modid = "physiccore", bus = EventBusSubscriber.Bus.GAME)
public final class PhysicCoreVisualServer {

    /**
     * A scan runs only when player.tickCount is a multiple of this, e.g. ticks 0, 10, 20.
     */
    private static final int SCAN_INTERVAL = 10;
    private static final int RADIUS = 8;
    /**
     * The cube holds 17 * 17 * 17 = 4913 offsets, so a hot or charged area could exceed this cap
     * without it.
     */
    private static final int MAX_ENTRIES = 2048;
    /**
     * Both thresholds are inclusive; either one alone is enough to send a block.
     */
    private static final float MIN_TEMPERATURE = 45.0f;
    private static final float MIN_ELECTRICITY = 0.05f;

    private PhysicCoreVisualServer() {
    }

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        if (!(player.level() instanceof ServerLevel level)) {
            return;
        }
        if (player.tickCount % SCAN_INTERVAL != 0) {
            return;
        }

        BlockPos center = player.blockPosition();
        List<PhysicCoreVisualNetworking.VisualEntry> entries = new ArrayList<>();
        ElectricityData electricityData = ElectricityManager.getData(level);

        // Scan a sphere around the player, stopping once the entry cap is reached
        outer:
        for (int dx = -RADIUS; dx <= RADIUS; dx++) {
            for (int dy = -RADIUS; dy <= RADIUS; dy++) {
                for (int dz = -RADIUS; dz <= RADIUS; dz++) {
                    // Checked before any add, so the list never grows past MAX_ENTRIES; later
                    // offsets in scan order are dropped.
                    if (entries.size() >= MAX_ENTRIES) {
                        break outer;
                    }

                    // Keeps the scan spherical: (8,0,0) gives 64 and is kept, while (6,6,0) gives
                    // 72 and is skipped.
                    int distanceSq = dx * dx + dy * dy + dz * dz;
                    if (distanceSq > RADIUS * RADIUS) {
                        continue;
                    }

                    BlockPos pos = center.offset(dx, dy, dz);
                    float temperature = (float) TemperatureManager.getTemperatureAt(level, pos);
                    float electricity = 0.0f;

                    ElectricityData.ElectricityEntry entry = electricityData.get(pos);
                    if (entry != null) {
                        electricity = (float) entry.electricity();
                    }

                    if (temperature >= MIN_TEMPERATURE || electricity >= MIN_ELECTRICITY) {
                        entries.add(new PhysicCoreVisualNetworking.VisualEntry(pos.immutable(), temperature, electricity));
                    }
                }
            }
        }

        PacketDistributor.sendToPlayer(player, new PhysicCoreVisualNetworking.VisualSyncPayload(entries));
    }
}
