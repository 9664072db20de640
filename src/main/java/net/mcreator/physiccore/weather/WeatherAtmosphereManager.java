/*
 * Tints the client fog colour from the rain and thunder strengths that WeatherManager reports for
 * the current frame. Each fog-colour event eases both strengths through a smoothstep curve and
 * shifts the red, green and blue channels by a per-weather amount. It then scales all three down
 * slightly and clamps them to 0..1.
 */
package net.mcreator.physiccore.weather;

import net.minecraft.client.multiplayer.ClientLevel;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ViewportEvent;

/**
 * Client-only fog tint for physiccore weather.
 *
 * Rain adds a slightly cooler haze to the fog colour, thunder darkens and
 * desaturates it a little further.
 *
 * It does not modify server state, worldgen, entities, or registered blocks/items.
 */
@EventBusSubscriber(modid = "physiccore", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class WeatherAtmosphereManager {
    /**
     * Caps on the eased rain and thunder strengths, so the shift constants below are multiplied by
     * at most 0.10 and 0.18.
     */
    private static final float RAIN_ATMOSPHERE = 0.10F;
    private static final float THUNDER_ATMOSPHERE = 0.18F;

    private static final float RAIN_RED_SHIFT = -0.025F;
    private static final float RAIN_GREEN_SHIFT = -0.015F;
    private static final float RAIN_BLUE_SHIFT = 0.010F;

    private static final float THUNDER_RED_SHIFT = -0.035F;
    private static final float THUNDER_GREEN_SHIFT = -0.040F;
    private static final float THUNDER_BLUE_SHIFT = -0.035F;

    private WeatherAtmosphereManager() {
    }

    @SubscribeEvent
    public static void onComputeFogColor(ViewportEvent.ComputeFogColor event) {
        if (event.getCamera() == null) {
            return;
        }

        if (!(event.getCamera().getEntity().level() instanceof ClientLevel level)) {
            return;
        }

        float partialTick = (float) event.getPartialTick();
        float rain = WeatherManager.getRainStrength(level, partialTick);
        float thunder = WeatherManager.getThunderStrength(level, partialTick);

        if (rain <= 0.001F && thunder <= 0.001F) {
            return;
        }

        float smoothRain = smoothStep(rain) * RAIN_ATMOSPHERE;
        float smoothThunder = smoothStep(thunder) * THUNDER_ATMOSPHERE;

        float red = event.getRed();
        float green = event.getGreen();
        float blue = event.getBlue();

        red += RAIN_RED_SHIFT * smoothRain;
        green += RAIN_GREEN_SHIFT * smoothRain;
        blue += RAIN_BLUE_SHIFT * smoothRain;

        red += THUNDER_RED_SHIFT * smoothThunder;
        green += THUNDER_GREEN_SHIFT * smoothThunder;
        blue += THUNDER_BLUE_SHIFT * smoothThunder;

        // At full rain and full thunder this gives 1 - 0.18*0.22 - 0.10*0.08 = 0.9524, so the fog
        // keeps about 95% of its brightness.
        float darkening = 1.0F - (smoothThunder * 0.22F) - (smoothRain * 0.08F);
        darkening = clamp(darkening, 0.70F, 1.0F);

        red *= darkening;
        green *= darkening;
        blue *= darkening;

        // Clamping after the darkening keeps each channel in 0..1 even where a shift pushes an
        // already dark channel below zero.
        event.setRed(clamp(red, 0.0F, 1.0F));
        event.setGreen(clamp(green, 0.0F, 1.0F));
        event.setBlue(clamp(blue, 0.0F, 1.0F));
    }

    private static float smoothStep(float value) {
        value = clamp(value, 0.0F, 1.0F);
        // Smoothstep 3v^2 - 2v^3 is flat near 0 and 1; for example 0.5 stays 0.5 and 0.25 becomes
        // 0.15625.
        return value * value * (3.0F - 2.0F * value);
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
