/*
 * Checks the mod's client weather: its own rain with splashes in warm rain in place of the game's
 * rain, its own lightning only during thunder, fog that darkens in rain and thunder, cloud drawing
 * and drift, and a sound event listed in sounds.json. Counters on the host's renderers and
 * per-frame vertex counts show what was drawn.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

import net.mcreator.physiccore.init.PhysiccoreModSounds;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.host.ExampleHost;

import org.junit.jupiter.api.Test;

class WeatherVisualsTest {
    /**
     * Puts both counts for the game's own rain into one string, so a single comparison checks
     * both.
     */
    private static String vanillaRain(ExampleHost host) {
        LevelRenderer renderer = host.minecraft.levelRenderer;
        return renderer.vanillaRainRenders + " renders, " + renderer.vanillaRainTicks + " ticks";
    }

    @Test
    void warmRainIsDrawnWithSplashesInsteadOfTheGamesRainWhichStillRunsWhenColdOrDry() {
        ExampleHost host = ExampleHost.start();
        for (int x = -3; x <= 3; x++) {
            for (int z = -3; z <= 3; z++) {
                host.level.setBlockAndUpdate(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
            }
        }
        host.tick(1);
        // In clear weather the game's rain code still runs, once for the frame and once for the
        // tick.
        assertEquals("1 renders, 1 ticks", vanillaRain(host));
        host.level.setRainLevel(1.0F);
        host.tick(1);
        assertTrue(host.frameVertices.keySet().containsAll(List.of("physiccore_rain", "physiccore_rain_splash")), host.frameVertices.toString());
        // With rain on, the mod draws streaks and splashes while the game's counters stay at 1, so
        // the game's rain was skipped for that tick.
        assertEquals("1 renders, 1 ticks", vanillaRain(host));
        // Under a roof higher than the highest streak, no rain falls in.
        for (int x = -16; x <= 16; x++) {
            for (int z = -16; z <= 16; z++) {
                // Flag 0 places the roof at y 76 without block updates, across a 33 by 33 square
                // from -16 to 16.
                host.level.setBlock(new BlockPos(x, 76, z), Blocks.STONE.defaultBlockState(), 0);
            }
        }
        // A frame without a tick redraws with the roof in place, and no streaks may show under it.
        host.frame();
        assertFalse(host.frameVertices.containsKey("physiccore_rain"), host.frameVertices.toString());
        // A biome at temperature -0.5 is too cold for the mod's rain, so the game's rain takes
        // over and both of its counters reach 2.
        host.level.setBiome(new Biome(-0.5F));
        host.tick(1);
        assertFalse(host.frameVertices.containsKey("physiccore_rain"));
        assertEquals("2 renders, 2 ticks", vanillaRain(host));
    }

    /**
     * Adds a bolt at (-4.5, 64, -4.5) and ticks once, so the bolt has lived one tick before the
     * next frame.
     */
    private static void strike(ExampleHost host) {
        LightningBolt bolt = new LightningBolt(host.level);
        bolt.setPos(-4.5D, 64.0D, -4.5D);
        host.level.addFreshEntity(bolt);
        host.tick(1);
    }

    @Test
    void boltsAreDrawnByTheModWhileItThundersAndNeverByTheGame() {
        ExampleHost host = ExampleHost.start();
        host.level.setRainLevel(1.0F);
        // A bolt's first frame comes after its first tick: 1.38 ticks is its third stroke.
        host.partialTick = 0.38F;
        strike(host);
        assertFalse(host.frameVertices.containsKey("physiccore_lightning"));
        host.level.setThunderLevel(1.0F);
        strike(host);
        assertTrue(host.frameVertices.containsKey("physiccore_lightning"), host.frameVertices.toString());
        // In thunder the mod's bolt is drawn, the game's lightning render type never shows up and
        // the game's bolt renderer is never called.
        assertFalse(host.frameVertices.containsKey("lightning"));
        assertEquals(0, host.boltRenderer.vanillaBoltRenders);
    }

    @Test
    void everyStrokeOfABoltFlashesAtSixtyFramesASecond() {
        ExampleHost host = ExampleHost.start();
        host.level.setRainLevel(1.0F);
        host.level.setThunderLevel(1.0F);
        LightningBolt bolt = new LightningBolt(host.level);
        bolt.setPos(-4.5D, 64.0D, -4.5D);
        host.level.addFreshEntity(bolt);
        int flashes = 0;
        for (int frame = 0; frame < 9; frame++) {
            // The partial tick cycles through 0, 1/3 and 2/3, and frames 3 and 6 advance a full
            // tick instead of a plain frame, so the nine frames cover three ticks at three frames
            // each, about sixty frames a second against twenty ticks.
            host.partialTick = frame % 3 / 3.0F;
            if (frame % 3 == 0 && frame > 0) {
                host.tick(1);
            } else {
                host.frame();
            }
            // The impact glow, the only lone quad of a bolt, is drawn with a flash alone.
            flashes += host.frameVertices.getOrDefault("physiccore_lightning", 0) % 8 == 4 ? 1 : 0;
        }
        assertTrue(flashes >= 4, flashes + " frames flashed");
    }

    @Test
    void rainAndThunderDarkenTheFogWhileTheCloudsRenderEveryFrame() throws Exception {
        ExampleHost host = ExampleHost.start();
        host.tick(1);
        float[] clear = {0.7F, 0.8F, 1.0F};
        assertArrayEquals(clear, host.fogColor);
        host.level.setRainLevel(1.0F);
        host.tick(1);
        float[] rain = host.fogColor.clone();
        host.level.setThunderLevel(1.0F);
        host.tick(1);
        // Each colour channel must fall from clear to rain and fall again from rain to thunder;
        // red, for example, must go below 0.7 and then lower still.
        for (int i = 0; i < 3; i++) {
            assertTrue(clear[i] > rain[i] && rain[i] > host.fogColor[i], rain[i] + " " + host.fogColor[i]);
        }
        // Clouds were drawn on each of the three ticks, in clear weather, rain and thunder alike.
        assertEquals(3, host.minecraft.levelRenderer.cloudRenders);
        try (InputStreamReader sounds = new InputStreamReader(getClass().getResourceAsStream("/assets/physiccore/sounds.json"))) {
            // The mod's registered sound event path must be a key in the bundled sounds.json.
            String event = PhysiccoreModSounds.LOST_IN_THE_FOREST_OF_OTHER_WORLDS.get().getLocation().getPath();
            assertTrue(JsonParser.parseReader(sounds).getAsJsonObject().has(event));
        }
    }

    @Test
    void cloudsDriftForwardEveryTickWithoutAJumpWhenRainStartsAndFasterInThunder() {
        ExampleHost host = ExampleHost.start();
        host.level.setGameTime(24000L);
        host.tick(1);
        LevelRenderer renderer = host.minecraft.levelRenderer;
        double[] steps = new double[9];
        double last = renderer.cloudCamX;
        for (int i = 0; i < steps.length; i++) {
            // Steps 0 to 2 are clear, 3 to 5 rainy and 6 to 8 thundery; every per-tick change in
            // cloudCamX must stay positive and under 0.05, so the start of rain causes no jump.
            host.level.setRainLevel(i >= 3 ? 1.0F : 0.0F);
            host.level.setThunderLevel(i >= 6 ? 1.0F : 0.0F);
            host.tick(1);
            steps[i] = renderer.cloudCamX - last;
            last = renderer.cloudCamX;
            assertTrue(steps[i] > 0.0D && steps[i] < 0.05D, Arrays.toString(steps));
        }
        // The three thunder steps together must cover more distance than the three clear ones.
        assertTrue(steps[6] + steps[7] + steps[8] > steps[0] + steps[1] + steps[2], Arrays.toString(steps));
    }
}
