/*
 * Checks what the client draws by reading the host's per-frame vertex counts, keyed by render type
 * name. Fire visuals come from a scan near the camera that runs on a fixed tick period. Glow for
 * hot blocks and arcs for charged ones appear only after the server has synced those values into
 * the client cache.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Map;

import net.mcreator.physiccore.physics.PhysicCoreVisualNetworking;
import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.host.ExampleHost;

import org.junit.jupiter.api.Test;

class ClientVisualsTest {
    @Test
    void firesNearTheCameraAreDrawnFromTheScanEveryFourthClientTick() {
        ExampleHost host = ExampleHost.start();
        BlockPos fire = new BlockPos(2, 64, 2);
        host.level.setBlockAndUpdate(fire.below(), Blocks.OAK_PLANKS.defaultBlockState());
        host.level.setBlockAndUpdate(fire, Blocks.FIRE.defaultBlockState());
        // After three ticks the scan has not run yet, so no fire vertices may exist.
        host.tick(3);
        assertFalse(host.frameVertices.containsKey("physiccore_fire"));
        // The fourth tick runs the scan; if the fire is missing, the message lists every vertex
        // key that was drawn.
        host.tick(1);
        assertTrue(host.frameVertices.containsKey("physiccore_fire"), host.frameVertices.toString());
        // Once the fire block is gone, a single tick must be enough for its visuals to vanish,
        // without waiting four ticks for the next scan.
        host.level.setBlockAndUpdate(fire, Blocks.AIR.defaultBlockState());
        host.tick(1);
        assertFalse(host.frameVertices.containsKey("physiccore_fire"));
    }

    @Test
    void hotBlocksGlowAndChargedOnesArcOnceTheServerSyncsThem() {
        // The client cache is shared by every host in the JVM: start it empty.
        PhysicCoreVisualNetworking.clearClientValues();
        ExampleHost host = ExampleHost.start();
        BlockPos hot = new BlockPos(-2, 64, -2);
        host.level.setBlockAndUpdate(hot, Blocks.IRON_BLOCK.defaultBlockState());
        TemperatureManager.injectTemperature(host.level, hot, 90.0D);
        host.player.placeBlock(new BlockPos(2, 64, 2), Blocks.REDSTONE_BLOCK.defaultBlockState());
        // For nine ticks nothing at all is drawn, not even an empty entry for a render type.
        host.tick(9);
        assertEquals(Map.of(), host.frameVertices);
        // On the tenth tick the synced values have arrived, and both a quad pass and a line-strip
        // pass must show up for the hot iron and the charged redstone.
        host.tick(1);
        assertTrue(host.frameVertices.containsKey("tesselator/quads"), host.frameVertices.toString());
        assertTrue(host.frameVertices.containsKey("debug_line_strip"), host.frameVertices.toString());
    }
}
