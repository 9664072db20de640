/*
 * Checks on a started host level that the wind strength from WeatherManager rises from calm, to
 * rain at half level, to full thunder on top of that rain, and that the wind vector differs once
 * the host has ticked 200 times with the weather left unchanged.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.physiccore.weather.WeatherManager;
import net.neoforged.fml.host.ExampleHost;
import org.junit.jupiter.api.Test;

class WindTest {
    @Test
    void windGrowsWithRainAndThunderAndShiftsWithTime() {
        ExampleHost host = ExampleHost.start();
        float calm = WeatherManager.getWind(host.level, 0F).strength();
        host.level.setRainLevel(0.5F);
        float rain = WeatherManager.getWind(host.level, 0F).strength();
        // Rain stays at 0.5, so this reading has both rain and thunder.
        host.level.setThunderLevel(1F);
        WeatherManager.WindState storm = WeatherManager.getWind(host.level, 0F);
        assertTrue(calm < rain && rain < storm.strength(), calm + " " + rain + " " + storm.strength());
        host.tick(200);
        // The storm reading was taken before the ticks and the weather has not changed since, so
        // elapsed time is the only difference.
        assertNotEquals(storm.vector(), WeatherManager.getWind(host.level, 0F).vector());
    }
}
