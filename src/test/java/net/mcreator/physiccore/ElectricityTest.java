/*
 * Checks how charge from a redstone source spreads through conductors, how it is kept per level,
 * the shock it deals, its sync to the client and its persistence across a restart. Each test
 * starts from the same charged layout.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.*;

import net.mcreator.physiccore.physics.ElectricityManager;
import net.mcreator.physiccore.physics.PhysicCoreVisualNetworking;
import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.host.ExampleHost;
import org.junit.jupiter.api.Test;

class ElectricityTest {
    /**
     * IRON at x 0 and CUT_OFF at x 3 lie on either side of SOURCE at x 1, with air at x 2 between
     * the source and CUT_OFF.
     */
    static final BlockPos SOURCE = new BlockPos(1, 63, 0), IRON = new BlockPos(0, 63, 0), CUT_OFF = new BlockPos(3, 63, 0);

    /** The player stands on iron beside a redstone block; more iron lies past an air gap. */
    static ExampleHost charged() {
        ExampleHost host = ExampleHost.start();
        host.level.setBlockAndUpdate(IRON, Blocks.IRON_BLOCK.defaultBlockState());
        host.level.setBlockAndUpdate(CUT_OFF, Blocks.IRON_BLOCK.defaultBlockState());
        host.player.placeBlock(SOURCE, Blocks.REDSTONE_BLOCK.defaultBlockState());
        return host;
    }

    @Test
    void sourceChargesConductorsButNotAcrossAir() {
        ExampleHost host = charged();
        host.tick(20);
        assertTrue(ElectricityManager.getElectricityAt(host.level, IRON) > 40.0D);
        // The air gap keeps CUT_OFF out of the level's electricity data altogether, not merely at
        // zero charge.
        assertFalse(ElectricityManager.getData(host.level).contains(CUT_OFF));
    }

    @Test
    void aLevelsCurrentsOutlastTheNextLevelsTick() {
        ExampleHost host = charged();
        host.tick(5);
        assertTrue(ElectricityManager.getCurrentAt(host.level, IRON) > 0.0D);
        // The same position in the Nether reads 0, so current recorded in one level is not shared
        // with another level.
        assertEquals(0.0D, ElectricityManager.getCurrentAt(host.server.getLevel(Level.NETHER), IRON));
    }

    @Test
    void brokenSourceStopsCharging() {
        ExampleHost host = charged();
        host.tick(20);
        host.player.destroyBlock(SOURCE);
        double charge = ElectricityManager.getElectricityAt(host.level, IRON);
        host.tick(20);
        // After 20 ticks the broken source has no record left, and the iron's charge has fallen
        // below the value read right after the break.
        assertNull(ElectricityManager.getData(host.level).get(SOURCE));
        assertTrue(ElectricityManager.getElectricityAt(host.level, IRON) < charge);
    }

    @Test
    void playerOnChargedConductorIsShocked() {
        ExampleHost host = charged();
        host.tick(10);
        // Health below the full 20 shows damage was taken within 10 ticks, and its source must
        // carry the mod's electric shock id.
        assertTrue(host.player.getHealth() < 20.0F);
        assertEquals("physiccore.electric_shock", host.player.getLastDamageSource().getMsgId());
    }

    @Test
    void clientReceivesSyncedValues() {
        ExampleHost host = charged();
        // The client cache is shared across hosts in the JVM, so it is emptied after setup and
        // before ticking; the value read back then comes from this host's sync.
        PhysicCoreVisualNetworking.clearClientValues();
        host.tick(10);
        PhysicCoreVisualNetworking.ClientVisual visual = PhysicCoreVisualNetworking.getClientValues().get(SOURCE);
        // The client keeps electricity as a float, so the server's double is narrowed before the
        // comparison.
        assertEquals((float) ElectricityManager.getElectricityAt(host.level, SOURCE), visual.electricity());
    }

    @Test
    void chargeAndHeatSurviveRestart() {
        ExampleHost host = charged();
        host.tick(20);
        double charge = ElectricityManager.getElectricityAt(host.level, IRON);
        double heat = TemperatureManager.getTemperatureAt(host.level, SOURCE);
        host.restart();
        assertEquals(charge, ElectricityManager.getElectricityAt(host.level, IRON));
        assertEquals(heat, TemperatureManager.getTemperatureAt(host.level, SOURCE));
        assertTrue(heat > 0.0D);
    }
}
