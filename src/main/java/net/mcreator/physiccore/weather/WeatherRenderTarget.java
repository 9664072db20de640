package net.mcreator.physiccore.weather;

import com.mojang.blaze3d.pipeline.RenderTarget;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.LevelRenderer;
import net.minecraft.client.renderer.RenderStateShard;

/**
 * Gives access to the {@link RenderTarget} that the vanilla
 * {@code LevelRenderer} exposes as its weather target.
 *
 * <ul>
 *   <li>{@link #WEATHER_TARGET}: an {@code OutputStateShard} that sends draws
 *       to the weather target instead of the main target.</li>
 *   <li>{@link #copyWorldDepth()}: copies the main target's depth into the
 *       weather target.</li>
 * </ul>
 */
public final class WeatherRenderTarget {

    private WeatherRenderTarget() {
    }

    /**
     * Switch writes to the weather target, then back to the main render target
     * when the render type finishes its draw. No depth attachment is synced
     * here; see {@link #copyWorldDepth()} for that.
     */
    public static final RenderStateShard.OutputStateShard WEATHER_TARGET =
        new RenderStateShard.OutputStateShard(
            "physiccore_weather_target",
            () -> {
                Minecraft mc = Minecraft.getInstance();
                LevelRenderer levelRenderer = mc.levelRenderer;
                if (levelRenderer == null) {
                    return;
                }
                RenderTarget weatherTarget = levelRenderer.getWeatherTarget();
                // With no weather target, nothing is rebound, and draws go to whichever target is
                // already bound.
                if (weatherTarget != null) {
                    // The false argument leaves the current viewport unchanged.
                    weatherTarget.bindWrite(false);
                }
            },
            () -> {
                // Teardown rebinds the main target even when setup bound nothing, so draws after
                // this render type always land on the main target.
                Minecraft mc = Minecraft.getInstance();
                RenderTarget mainTarget = mc.getMainRenderTarget();
                if (mainTarget != null) {
                    mainTarget.bindWrite(false);
                }
            }
        );

    /**
     * Copy the main render target's depth buffer into the weather target via
     * {@code RenderTarget.copyDepthFrom}. Does nothing if the level renderer
     * or either target is missing.
     */
    public static void copyWorldDepth() {
        Minecraft mc = Minecraft.getInstance();
        LevelRenderer levelRenderer = mc.levelRenderer;
        if (levelRenderer == null) {
            return;
        }
        RenderTarget weatherTarget = levelRenderer.getWeatherTarget();
        RenderTarget mainTarget = mc.getMainRenderTarget();
        if (weatherTarget == null || mainTarget == null) {
            return;
        }
        // Call this before drawing through WEATHER_TARGET, so the weather target's depth holds the
        // world geometry and weather is hidden behind it.
        weatherTarget.copyDepthFrom(mainTarget);
    }
}
