/*
 * Keeps stored nodes in step with server-side world edits. Placements and neighbour updates
 * refresh the position and its six neighbours, and breaks first drop the node, then refresh;
 * client levels are ignored.
 */
package net.mcreator.physiccore.physics;

import net.minecraft.server.level.ServerLevel;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;

@EventBusSubscriber
public class ElectricitySourceHandler {

    @SubscribeEvent
    public static void onBlockPlaced(BlockEvent.EntityPlaceEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        ElectricityManager.refreshBlockAndNeighbors(level, event.getPos());
    }

    @SubscribeEvent
    public static void onBlockBroken(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // After the node is dropped, the refresh rebuilds it only if the block still present at
        // this position reads as a source.
        ElectricityManager.clear(level, event.getPos());
        ElectricityManager.refreshBlockAndNeighbors(level, event.getPos());
    }

    @SubscribeEvent
    public static void onNeighborNotify(BlockEvent.NeighborNotifyEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        ElectricityManager.refreshBlockAndNeighbors(level, event.getPos());
    }
}
