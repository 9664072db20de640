/*
 * Runs ElectricityManager.tick after every server level tick, so the simulation advances one 0.05
 * s step per tick; client levels are skipped.
 */
package net.mcreator.physiccore.physics;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.LevelTickEvent;

@EventBusSubscriber
public class ElectricityTickHandler {

    @SubscribeEvent
    public static void onLevelTick(LevelTickEvent.Post event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        ElectricityManager.tick(level);
    }
}
