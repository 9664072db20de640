/*
 * Checks that a newly spawned lightning bolt moves onto a lightning rod within reach and charges
 * it, while a bolt with no target nearby stays where it is.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.physiccore.physics.ElectricityManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;
import net.neoforged.fml.host.ExampleHost;
import org.junit.jupiter.api.Test;

class LightningTargetTest {
    private static LightningBolt strike(ExampleHost host, double x, double z) {
        LightningBolt bolt = new LightningBolt(host.level);
        bolt.setPos(x, 64D, z);
        host.level.addFreshEntity(bolt);
        return bolt;
    }

    @Test
    void aNewBoltStrikesTheRodNearbyAndChargesIt() {
        ExampleHost host = ExampleHost.start();
        BlockPos rod = new BlockPos(100, 64, 100);
        host.level.setBlockAndUpdate(rod.below(), Blocks.STONE.defaultBlockState());
        host.level.setBlockAndUpdate(rod, Blocks.LIGHTNING_ROD.defaultBlockState());
        // This bolt lands 10 blocks along x and 5 along z from the rod, about 11.2 blocks away
        // horizontally.
        LightningBolt bolt = strike(host, 110.5D, 95.5D);
        // With nothing to strike within reach, a bolt stays where it fell.
        LightningBolt lone = strike(host, 300.5D, 300.5D);
        host.tick(1);
        // After one tick the bolt sits at the centre of the rod's top face: x and z 100 become
        // 100.5, and the rod at y 64 tops out at 65.
        assertEquals(new Vec3(100.5D, 65D, 100.5D), bolt.position());
        assertEquals(new Vec3(300.5D, 64D, 300.5D), lone.position());
        host.tick(3);
        assertTrue(ElectricityManager.getElectricityAt(host.level, rod) > 100000D);
    }
}
