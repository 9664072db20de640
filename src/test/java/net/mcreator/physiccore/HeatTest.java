/*
 * Checks heat from lava and from injected sources: spread to a conducting neighbour, damage,
 * exhaustion and burning of the player, cores that hold across ticks, block updates and a restart,
 * and cleanup once the heat source is removed.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.*;

import net.mcreator.physiccore.physics.ElectricityManager;
import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.host.ExampleHost;
import org.junit.jupiter.api.Test;

class HeatTest {
    static final BlockPos LAVA = new BlockPos(0, 63, 0), STONE = new BlockPos(1, 63, 0);

    /** The player stands on lava (the stand-in's player does not fall) beside stone. */
    static ExampleHost hot() {
        ExampleHost host = ExampleHost.start();
        host.level.setBlockAndUpdate(LAVA, Blocks.LAVA.defaultBlockState());
        host.level.setBlockAndUpdate(STONE, Blocks.STONE.defaultBlockState());
        // Twenty ticks let the lava's heat build up before any test reads it.
        host.tick(20);
        return host;
    }

    @Test
    void lavaNearPlayerHeatsConductingNeighbour() {
        ExampleHost host = hot();
        assertTrue(TemperatureManager.getTemperatureAt(host.level, LAVA) > 90.0D);
        assertTrue(TemperatureManager.getTemperatureAt(host.level, STONE) > 1.0D);
    }

    @Test
    void heatHurtsAndBurnsPlayer() {
        ExampleHost host = hot();
        // heat damage 1.0 and hot floor about 1.8
        assertTrue(host.player.getHealth() < 18.0F);
        assertEquals("physiccore.heat_damage", host.player.getLastDamageSource().getMsgId());
        assertTrue(host.player.getExhaustion() > 0.0F);
        assertTrue(host.player.isOnFire());
    }

    @Test
    void customSourcesOfHeatAndChargeKeepTheirCoreAcrossTicksUpdatesAndARestart() {
        ExampleHost host = ExampleHost.start();
        BlockPos heater = new BlockPos(5, 63, 5);
        host.level.setBlockAndUpdate(heater, Blocks.IRON_BLOCK.defaultBlockState());
        // The iron block becomes a source of both heat and charge, with cores of 70 and 30.
        TemperatureManager.addSource(host.level, heater, 70.0D);
        ElectricityManager.addSource(host.level, heater, 30.0D);
        host.tick(20);
        // Placing stone above sends a block update next to the sources, and the restart reloads
        // them; neither may change the cores.
        host.level.setBlockAndUpdate(heater.above(), Blocks.STONE.defaultBlockState());
        host.restart();
        host.tick(20);
        assertEquals(70.0D, TemperatureManager.getData(host.level).get(heater).coreTemperature());
        assertEquals(30.0D, ElectricityManager.getData(host.level).get(heater).coreElectricity());
    }

    @Test
    void removedLavaLeavesNoHeat() {
        ExampleHost host = hot();
        host.level.setBlockAndUpdate(LAVA, Blocks.AIR.defaultBlockState());
        host.tick(3);
        // Three ticks after the lava is removed, its temperature record must be gone.
        assertNull(TemperatureManager.getData(host.level).get(LAVA));
        // Health is read at that moment and must not drop over the next 40 ticks, so no leftover
        // heat hurts the player.
        float health = host.player.getHealth();
        host.tick(40);
        assertEquals(health, host.player.getHealth());
    }
}
