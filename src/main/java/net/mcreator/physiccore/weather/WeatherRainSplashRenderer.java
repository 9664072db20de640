/*
 * Draws short-lived splash rings and droplets on the ground around the camera while it rains,
 * gated in the same way as the rain streak renderer and also drawn into WeatherRenderTarget's
 * target. renderSplashes places at most one splash per cell on a grid centered on the camera's
 * cell. Each cell's Random, seeded by makeSeed, fixes its position, repeat interval, phase, size
 * and angle, and game time chooses how far along the splash is. A live splash is drawn as a flat
 * ring from renderRing plus four outward droplets from renderDroplet, all through addVertex into
 * one batch flushed at the end.
 */
package net.mcreator.physiccore.weather;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(
        modid = "physiccore",
        value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.GAME
)
public final class WeatherRainSplashRenderer {

    /**
     * 21 by 21 = 441 cells, each holding at most one splash, reaching 10 * 1.35 = 13.5 blocks from
     * the camera cell.
     */
    private static final int GRID_RADIUS = 10;
    private static final float CELL_SIZE = 1.35F;
    private static final int MAX_SPLASHES = 180;
    /**
     * Ticks that each splash stays visible; the rest of its interval it is hidden.
     */
    private static final double SPLASH_DURATION = 7.0D;
    /**
     * Each splash repeats every 8 to 16 whole ticks, including both ends, as picked in
     * renderSplashes.
     */
    private static final int MIN_INTERVAL = 8;
    private static final int MAX_INTERVAL = 16;

    private static final float MIN_RADIUS = 0.025F;
    private static final float MAX_RADIUS = 0.075F;

    private static final float MIN_RING_WIDTH = 0.008F;
    private static final float MAX_RING_WIDTH = 0.018F;

    private static final float MIN_DROP_HEIGHT = 0.025F;
    private static final float MAX_DROP_HEIGHT = 0.075F;

    private static final float DROP_WIDTH = 0.0040F;
    /**
     * Lifts the flat ring just above the block's top face instead of placing it at the same depth.
     */
    private static final float SURFACE_OFFSET = 0.022F;

    private WeatherRainSplashRenderer() {
    }

    /**
     * Same state as the rain streak type: untextured, translucent, two-sided, writing color only,
     * and drawn into the weather target.
     */
    private static final RenderType PHYSICCORE_RAIN_SPLASH =
            RenderType.create(
                    "physiccore_rain_splash",
                    DefaultVertexFormat.POSITION_COLOR,
                    VertexFormat.Mode.QUADS,
                    4096,
                    false,
                    true,
                    RenderType.CompositeState.builder()
                            .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                            .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                            .setCullState(RenderStateShard.NO_CULL)
                            .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                            .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                            .setTextureState(RenderStateShard.NO_TEXTURE)
                            .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                            .setOverlayState(RenderStateShard.NO_OVERLAY)
                            .setOutputState(WeatherRenderTarget.WEATHER_TARGET)
                            .createCompositeState(false)
            );

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Only the AFTER_WEATHER stage draws; calls for every other stage return at once.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_WEATHER) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();

        if (minecraft.level == null) {
            return;
        }

        ClientLevel level = minecraft.level;
        Camera camera = event.getCamera();
        PoseStack poseStack = event.getPoseStack();

        if (camera == null || poseStack == null) {
            return;
        }

        if (!WeatherManager.isRaining(level)) {
            return;
        }

        BlockPos cameraBlock = camera.getBlockPosition();
        Biome biome = level.getBiome(cameraBlock).value();

        if (!biome.warmEnoughToRain(cameraBlock)) {
            return;
        }

        float partialTick = camera.getPartialTickTime();
        float rainStrength = WeatherManager.getRainStrength(level, partialTick);

        if (rainStrength <= 0.01F) {
            return;
        }

        // Runs only after every early return has passed, before any splash vertex goes to the
        // weather target.
        WeatherRenderTarget.copyWorldDepth();

        renderSplashes(level, camera, poseStack, rainStrength);
    }

    private static void renderSplashes(
            ClientLevel level,
            Camera camera,
            PoseStack poseStack,
            float rainStrength
    ) {
        Vec3 cameraPosition = camera.getPosition();
        double gameTime = level.getGameTime() + camera.getPartialTickTime();

        poseStack.pushPose();

        PoseStack.Pose pose = poseStack.last();

        MultiBufferSource.BufferSource buffer =
                Minecraft.getInstance().renderBuffers().bufferSource();

        VertexConsumer consumer = buffer.getBuffer(PHYSICCORE_RAIN_SPLASH);

        // Math.floor puts negative coordinates in the right cell instead of rounding them toward
        // zero.
        int centerX = (int) Math.floor(cameraPosition.x / CELL_SIZE);
        int centerZ = (int) Math.floor(cameraPosition.z / CELL_SIZE);

        int rendered = 0;

        for (int gx = -GRID_RADIUS; gx <= GRID_RADIUS; gx++) {
            for (int gz = -GRID_RADIUS; gz <= GRID_RADIUS; gz++) {
                if (rendered >= MAX_SPLASHES) {
                    break;
                }

                int cellX = centerX + gx;
                int cellZ = centerZ + gz;

                // The seed has no slot index, so each cell holds exactly one splash, and that
                // splash differs between dimensions.
                long seed = makeSeed(cellX, cellZ, level.dimension().location().hashCode());
                // Every property below is drawn from this Random in a fixed order, so a change in
                // order changes every splash.
                Random random = new Random(seed);

                double x = cellX * CELL_SIZE + (random.nextDouble() - 0.5D) * CELL_SIZE;
                double z = cellZ * CELL_SIZE + (random.nextDouble() - 0.5D) * CELL_SIZE;

                // The heightmap gives the y just above the column's topmost motion-blocking block
                // or fluid, which is the surface the splash rests on.
                int surfaceY = level.getHeight(
                        Heightmap.Types.MOTION_BLOCKING,
                        (int) Math.floor(x),
                        (int) Math.floor(z)
                );

                // Columns whose surface lies more than 12 blocks above or below the camera are
                // skipped.
                if (Math.abs(surfaceY - cameraPosition.y) > 12.0D) {
                    continue;
                }

                BlockPos ground = new BlockPos((int) Math.floor(x), surfaceY - 1, (int) Math.floor(z));

                // No splash is drawn when the block just below the heightmap surface is air.
                if (level.getBlockState(ground).isAir()) {
                    continue;
                }

                int interval = MIN_INTERVAL + random.nextInt(MAX_INTERVAL - MIN_INTERVAL + 1);
                double phase = random.nextDouble() * interval;
                // Local time within this splash's own cycle. For example, interval 10, phase 4 and
                // gameTime 102 give 106 mod 10 = 6, which is under 7, so the splash is drawn at
                // progress 6/7.
                double localTime = positiveModulo(gameTime + phase, interval);

                if (localTime >= SPLASH_DURATION) {
                    continue;
                }

                float progress = (float) (localTime / SPLASH_DURATION);
                float eased = easeOut(progress);
                float fade = 1.0F - smoothstep(progress);

                float radius = lerp(MIN_RADIUS, MAX_RADIUS, random.nextFloat());
                // easeOut makes the ring grow fast and then slow down; the scale runs from 0.55 at
                // the start to 1.4 at the end, and at progress 0.5 it is 0.55 + 0.75 * 0.85 =
                // 1.1875.
                radius *= 0.55F + eased * 0.85F;

                float ringWidth = lerp(MIN_RING_WIDTH, MAX_RING_WIDTH, random.nextFloat());

                // A further shift of up to 0.11 blocks each way on top of the in-cell jitter.
                double offsetX = (random.nextDouble() - 0.5D) * 0.22D;
                double offsetZ = (random.nextDouble() - 0.5D) * 0.22D;

                // Relative to the camera before the cast to float, so rings stay exact far from the
                // world origin.
                double splashX = x + offsetX - cameraPosition.x;
                double splashZ = z + offsetZ - cameraPosition.z;
                // Made camera-relative in double precision before addVertex casts to float.
                double splashY = surfaceY + SURFACE_OFFSET - cameraPosition.y;

                // For full rain at progress 0.5, fade is 0.5, so alpha is (82 + 48) * 0.5 = 65;
                // the clamp then holds it in 8..130.
                int alpha = (int) ((82.0F + rainStrength * 48.0F) * fade);
                alpha = (int) clamp(alpha, 8.0F, 130.0F);

                if (alpha <= 5) {
                    continue;
                }

                // A random starting angle turns both the ring's segment edges and the droplets'
                // directions.
                double angle = random.nextDouble() * Math.PI * 2.0D;

                renderRing(
                        pose,
                        consumer,
                        splashX,
                        splashY,
                        splashZ,
                        radius,
                        ringWidth,
                        angle,
                        alpha
                );

                // Four droplets at quarter turns from the base angle. Each call that draws takes
                // two values from the shared Random, so the calls must stay in this order.
                renderDroplet(pose, consumer, splashX, splashY, splashZ, radius, progress, angle, 0.0D, alpha, random);
                renderDroplet(pose, consumer, splashX, splashY, splashZ, radius, progress, angle, Math.PI / 2.0D, alpha, random);
                renderDroplet(pose, consumer, splashX, splashY, splashZ, radius, progress, angle, Math.PI, alpha, random);
                renderDroplet(pose, consumer, splashX, splashY, splashZ, radius, progress, angle, Math.PI * 1.5D, alpha, random);

                // Only splashes actually drawn count toward MAX_SPLASHES; skipped cells don't use
                // up the cap.
                rendered++;

                if (rendered >= MAX_SPLASHES) {
                    break;
                }
            }

            if (rendered >= MAX_SPLASHES) {
                break;
            }
        }

        poseStack.popPose();
        // Flushes only the splash render type, so splashes draw while the weather target is the
        // output.
        buffer.endBatch(PHYSICCORE_RAIN_SPLASH);
    }

    /**
     * Builds a flat ring at height y out of quads, each spanning one angular segment from the
     * outer radius in to the inner radius.
     */
    private static void renderRing(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            double x,
            double y,
            double z,
            float radius,
            float width,
            double angle,
            int alpha
    ) {
        // 12 segments of 30 degrees each, starting at angle.
        int segments = 12;

        for (int i = 0; i < segments; i++) {
            double a0 = angle + (i / (double) segments) * Math.PI * 2.0D;
            double a1 = angle + ((i + 1) / (double) segments) * Math.PI * 2.0D;

            double cos0 = Math.cos(a0);
            double sin0 = Math.sin(a0);
            double cos1 = Math.cos(a1);
            double sin1 = Math.sin(a1);

            // The inner radius never drops below 0.001, so a ring wider than its radius becomes a
            // filled disc instead of inverting.
            float inner = Math.max(0.001F, radius - width);

            // Outer start, inner start, inner end, outer end go around each segment in order for
            // QUADS mode.
            Vec3 p1 = new Vec3(x + cos0 * radius, y, z + sin0 * radius);
            Vec3 p2 = new Vec3(x + cos0 * inner, y, z + sin0 * inner);
            Vec3 p3 = new Vec3(x + cos1 * inner, y, z + sin1 * inner);
            Vec3 p4 = new Vec3(x + cos1 * radius, y, z + sin1 * radius);

            addVertex(consumer, pose, p1, 190, 220, 240, alpha);
            addVertex(consumer, pose, p2, 190, 220, 240, alpha);
            addVertex(consumer, pose, p3, 190, 220, 240, alpha);
            addVertex(consumer, pose, p4, 190, 220, 240, alpha);
        }
    }

    /**
     * Draws one small vertical quad that moves outward from the splash center and shrinks as the
     * splash goes on.
     */
    private static void renderDroplet(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            double x,
            double y,
            double z,
            float radius,
            float progress,
            double baseAngle,
            double angleOffset,
            int alpha,
            Random random
    ) {
        // Droplets fade out over the first part of the splash: visibility reaches 0 at progress
        // 1/2.4 ≈ 0.42, and later calls return before drawing anything.
        float visibility = 1.0F - clamp01(progress * 2.4F);

        // An early return takes no values from random.
        if (visibility <= 0.0F) {
            return;
        }

        double angle = baseAngle + angleOffset + (random.nextDouble() - 0.5D) * 0.4D;
        // At progress 0 the droplet sits at 0.35 * radius from the center, and at progress 0.25 at
        // 0.65 * radius.
        float distance = radius * (0.35F + progress * 1.2F);

        double dx = Math.cos(angle) * distance;
        double dz = Math.sin(angle) * distance;

        // Height shrinks with visibility, so the droplet sinks as it fades.
        float height = lerp(MIN_DROP_HEIGHT, MAX_DROP_HEIGHT, random.nextFloat()) * visibility;

        double centerX = x + dx;
        double centerZ = z + dz;
        double topY = y + height;

        float width = DROP_WIDTH;

        // The quad lies in a plane of constant z, 2 * DROP_WIDTH wide along x and rising from the
        // surface to topY.
        Vec3 p1 = new Vec3(centerX - width, y, centerZ);
        Vec3 p2 = new Vec3(centerX + width, y, centerZ);
        Vec3 p3 = new Vec3(centerX + width, topY, centerZ);
        Vec3 p4 = new Vec3(centerX - width, topY, centerZ);

        // Droplets are drawn slightly fainter than the ring, at 85% of its alpha scaled by
        // visibility.
        int dropletAlpha = (int) (alpha * visibility * 0.85F);

        addVertex(consumer, pose, p1, 205, 225, 242, dropletAlpha);
        addVertex(consumer, pose, p2, 205, 225, 242, dropletAlpha);
        addVertex(consumer, pose, p3, 205, 225, 242, dropletAlpha);
        addVertex(consumer, pose, p4, 205, 225, 242, dropletAlpha);
    }

    /**
     * Transforms the position by the pose matrix and casts it to float only after it has been made
     * camera-relative.
     */
    private static void addVertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vec3 position,
            int r,
            int g,
            int b,
            int a
    ) {
        consumer
                .addVertex(
                        pose,
                        (float) position.x,
                        (float) position.y,
                        (float) position.z
                )
                .setColor(r, g, b, a);
    }

    // Stable per-cell seed so each splash keeps its position and timing across frames.
    private static long makeSeed(int x, int z, int dimensionHash) {
        // Each input is scaled by its own 64-bit odd constant and XORed in, then shift-multiply
        // rounds spread every input bit across the result, so neighbouring cells start unrelated
        // Random sequences.
        long seed = 0x9E3779B97F4A7C15L;

        seed ^= (long) x * 0xBF58476D1CE4E5B9L;
        seed ^= (long) z * 0x94D049BB133111EBL;
        seed ^= (long) dimensionHash * 0x369DEA0F31A53F85L;

        seed ^= seed >>> 30;
        seed *= 0xBF58476D1CE4E5B9L;
        seed ^= seed >>> 27;
        seed *= 0x94D049BB133111EBL;
        seed ^= seed >>> 31;

        return seed;
    }

    /**
     * Keeps the result in [0, modulus) even for a negative value: -3 with modulus 10 gives -3 from
     * %, then 7.
     */
    private static double positiveModulo(double value, double modulus) {
        double result = value % modulus;
        if (result < 0.0D) {
            result += modulus;
        }
        return result;
    }

    /**
     * Rises fast and then levels off: 0.5 maps to 1 - 0.25 = 0.75, and 1 maps to 1.
     */
    private static float easeOut(float value) {
        float inverse = 1.0F - value;
        return 1.0F - inverse * inverse;
    }

    /**
     * Clamped to 0..1, then 3v² - 2v³, which is flat at both ends; 0.5 maps to 0.5 and 0.25 to
     * 0.15625.
     */
    private static float smoothstep(float value) {
        value = clamp(value, 0.0F, 1.0F);
        return value * value * (3.0F - 2.0F * value);
    }

    private static float lerp(float a, float b, float amount) {
        return a + (b - a) * amount;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }
}
