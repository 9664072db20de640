/*
 * Every twenty ticks, checks the temperature around each server player. At 70 or more it deals
 * hot-floor damage that rises linearly with temperature and adds food exhaustion. At 80 or more it
 * also sets the player on fire for at least 40 ticks.
 */
package net.mcreator.physiccore.physics;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

@EventBusSubscriber
public class TemperatureDamageManager {
    private static final double DAMAGE_TEMPERATURE = 70.0;
    private static final double BURNING_TEMPERATURE = 80.0;
    private static final double MAX_DAMAGE_TEMPERATURE = 100.0;
    private static final int DAMAGE_INTERVAL = 20;
    private static final float EXHAUSTION = 0.1f;
    private static final float MIN_DAMAGE = 0.5f;
    private static final float MAX_DAMAGE = 2.0f;
    private static final int FIRE_TICKS = 40;

    @SubscribeEvent
    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }

        ServerLevel level = player.serverLevel();
        // The interval check follows the ServerPlayer check, so only server-side players are
        // counted.
        if (player.tickCount % DAMAGE_INTERVAL != 0) {
            return;
        }

        applyTemperatureDamage(level, player);
    }

    private static void applyTemperatureDamage(ServerLevel level, ServerPlayer player) {
        double temperature = TemperatureManager.getTemperatureAround(level, player.blockPosition());
        if (temperature < DAMAGE_TEMPERATURE) {
            return;
        }

        double heatRange = MAX_DAMAGE_TEMPERATURE - DAMAGE_TEMPERATURE;
        // Maps 70..100 onto 0..1 and clamps it, e.g. 85 gives 0.5 and damage 0.5 + 1.5 * 0.5 =
        // 1.25; 120 clamps to 1 and gives 2.0.
        double heatFactor = (temperature - DAMAGE_TEMPERATURE) / heatRange;
        heatFactor = Math.max(0.0, Math.min(1.0, heatFactor));
        float damage = (float) (MIN_DAMAGE + (MAX_DAMAGE - MIN_DAMAGE) * heatFactor);

        player.hurt(level.damageSources().hotFloor(), damage);
        player.causeFoodExhaustion(EXHAUSTION);

        if (temperature >= BURNING_TEMPERATURE) {
            // Taking the max keeps a longer fire already burning instead of shortening it.
            player.setRemainingFireTicks(Math.max(player.getRemainingFireTicks(), FIRE_TICKS));
        }
    }
}
