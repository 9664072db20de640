/*
 * Draws rain streaks as thin translucent quads around the camera during world rendering.
 * onRenderLevelStage acts only at the AFTER_WEATHER stage and only when WeatherManager reports
 * rain stronger than 0.01 in a biome warm enough to rain. It then calls
 * WeatherRenderTarget.copyWorldDepth and hands off to renderRain. renderRain walks a square grid
 * of cells centered on the camera's cell and seeds a Random for each cell and drop slot through
 * makeSeed, so each drop's shape, speed and timing stay the same from frame to frame. Height comes
 * from game time, and each drop is emitted through renderDrop and addVertex into one batch that is
 * flushed at the end.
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

import org.joml.Vector3f;

/**
 * Registered on the client-side game event bus, so onRenderLevelStage is called for every render
 * stage of every frame; the class holds only constants and static helpers.
 */
@EventBusSubscriber(
        modid = "physiccore",
        value = Dist.CLIENT,
        bus = EventBusSubscriber.Bus.GAME
)
public final class WeatherRainRenderer {

    /**
     * Cells run from -14 to 14 on each axis, 29 by 29 = 841 cells, and the grid's edge lies 14 *
     * 0.72 = 10.08 blocks from the camera cell, which is also the distance that proximity is
     * scaled by.
     */
    private static final int GRID_RADIUS = 14;
    private static final float CELL_SIZE = 0.72F;
    private static final int DROPS_PER_CELL = 2;
    private static final int MAX_DROPS = 1700;
    private static final float TOP_HEIGHT = 9.0F;
    private static final float BOTTOM_HEIGHT = -7.0F;
    /**
     * Each drop falls this many blocks in a cycle, from TOP_HEIGHT above the camera down to 7
     * below it, and then wraps back to the top.
     */
    private static final float FALL_RANGE = 16.0F;
    private static final float MIN_DROP_LENGTH = 0.110F;
    private static final float MAX_DROP_LENGTH = 0.320F;
    private static final float MIN_DROP_WIDTH = 0.0020F;
    private static final float MAX_DROP_WIDTH = 0.0060F;
    /**
     * Blocks per tick, because renderRain multiplies this speed by game time, which is counted in
     * ticks.
     */
    private static final float MIN_FALL_SPEED = 0.85F;
    private static final float MAX_FALL_SPEED = 1.70F;
    private static final float WIND_INFLUENCE = 0.32F;
    private static final float DROP_WIND_VARIATION = 0.18F;
    /**
     * Alpha bounds are in 0..255 color-channel units, which is the range setColor receives.
     */
    private static final float MIN_ALPHA = 42.0F;
    private static final float MAX_ALPHA = 100.0F;
    private static final float NEAR_ALPHA_BONUS = 28.0F;
    private static final float NEAR_WIDTH_BONUS = 0.0020F;

    private WeatherRainRenderer() {
    }

    /**
     * Untextured position-plus-color quads drawn translucent with no face culling, so streaks show
     * from both sides. Only color is written, so overlapping streaks never depth-hide one another,
     * and output goes to WeatherRenderTarget's target.
     */
    private static final RenderType PHYSICCORE_RAIN =
            RenderType.create(
                    "physiccore_rain",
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
        // The event fires for several stages per frame, so every stage except AFTER_WEATHER is
        // ignored.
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

        WeatherManager.WindState wind = WeatherManager.getWind(level, partialTick);

        // This runs only after all early returns have passed, so dry frames skip the copy, and it
        // comes before any vertex goes to the weather target.
        WeatherRenderTarget.copyWorldDepth();

        renderRain(level, camera, poseStack, rainStrength, wind);
    }

    private static void renderRain(
            ClientLevel level,
            Camera camera,
            PoseStack poseStack,
            float rainStrength,
            WeatherManager.WindState wind
    ) {
        Vec3 cameraPosition = camera.getPosition();
        // Ticks plus the partial tick, so drops move smoothly between ticks instead of stepping
        // once per tick.
        double gameTime = level.getGameTime() + camera.getPartialTickTime();

        Vec3 windVector = wind.vector();
        float windStrength = wind.strength();
        float gust = wind.gust();

        // Shared fall direction, leaning with the wind; for wind (1, 0, 0) it is (0.32, -1, 0)
        // normalized, about 17.8 degrees from vertical.
        Vec3 baseVelocity = new Vec3(
                windVector.x * WIND_INFLUENCE,
                -1.0D,
                windVector.z * WIND_INFLUENCE
        ).normalize();

        // Drops are placed in world coordinates and drawn relative to the camera, so their float
        // vertices stay exact far from the world origin.
        poseStack.pushPose();

        PoseStack.Pose pose = poseStack.last();

        MultiBufferSource.BufferSource buffer =
                Minecraft.getInstance().renderBuffers().bufferSource();

        VertexConsumer consumer = buffer.getBuffer(PHYSICCORE_RAIN);

        // Math.floor keeps negative coordinates in the right cell: -0.3 / 0.72 floors to -1, while
        // a plain cast would give 0.
        int centerCellX = (int) Math.floor(cameraPosition.x / CELL_SIZE);
        int centerCellZ = (int) Math.floor(cameraPosition.z / CELL_SIZE);

        int rendered = 0;

        for (int cellX = -GRID_RADIUS; cellX <= GRID_RADIUS; cellX++) {
            for (int cellZ = -GRID_RADIUS; cellZ <= GRID_RADIUS; cellZ++) {
                for (int dropIndex = 0; dropIndex < DROPS_PER_CELL; dropIndex++) {
                    if (rendered >= MAX_DROPS) {
                        break;
                    }

                    rendered++;

                    int worldCellX = centerCellX + cellX;
                    int worldCellZ = centerCellZ + cellZ;

                    // The dimension's hash is mixed in, so the same cell in different dimensions
                    // gets different drops.
                    long seed = makeSeed(
                            worldCellX,
                            worldCellZ,
                            dropIndex,
                            level.dimension().location().hashCode()
                    );

                    // Every value below is drawn from this Random in a fixed order, so inserting
                    // or reordering a draw changes the look of every drop.
                    Random random = new Random(seed);

                    // Jitter within half a cell on each side of the cell's center, so drops don't
                    // line up on the grid.
                    double x = worldCellX * CELL_SIZE + (random.nextDouble() - 0.5D) * CELL_SIZE;
                    double z = worldCellZ * CELL_SIZE + (random.nextDouble() - 0.5D) * CELL_SIZE;

                    float fallSpeed = lerp(MIN_FALL_SPEED, MAX_FALL_SPEED, random.nextFloat());
                    float dropLength = lerp(MIN_DROP_LENGTH, MAX_DROP_LENGTH, random.nextFloat());
                    float width = lerp(MIN_DROP_WIDTH, MAX_DROP_WIDTH, random.nextFloat());
                    double phase = random.nextDouble() * FALL_RANGE;
                    // The wind multiplier lies in 0.82..1.18, and the sideways term lies in
                    // -0.015..0.015 per block of horizontal travel.
                    float windMultiplier = 1.0F + ((random.nextFloat() * 2.0F) - 1.0F) * DROP_WIND_VARIATION;
                    float sidewaysVariation = ((random.nextFloat() * 2.0F) - 1.0F) * 0.015F;

                    // Distance fallen in the current cycle, in 0..16. For example, phase 3,
                    // gameTime 100 and speed 1.2 give 123 mod 16 = 11, so the drop sits 2 blocks
                    // below the camera.
                    double travelled = positiveModulo(phase + gameTime * fallSpeed, FALL_RANGE);
                    double y = cameraPosition.y + TOP_HEIGHT - travelled;
                    // Horizontal drift grows with the distance fallen, up to 16 * 0.24 = 3.84
                    // blocks times the wind vector at the bottom of the cycle.
                    double horizontalTravel = travelled * 0.24D;

                    double currentX = x + windVector.x * horizontalTravel * windMultiplier;
                    double currentZ = z + windVector.z * horizontalTravel * windMultiplier;

                    // Adding on x and subtracting on z pushes the drop along a diagonal, so each
                    // drop strays a little from the common wind line.
                    currentX += sidewaysVariation * horizontalTravel;
                    currentZ -= sidewaysVariation * horizontalTravel;

                    // The gust sway repeats about every 2π / 0.035 ≈ 180 ticks, and phase offsets
                    // it per drop so drops don't sway in unison.
                    double gustWave = Math.sin(gameTime * 0.035D + phase * 0.75D);
                    Vec3 localWind = windVector.scale(WIND_INFLUENCE * windMultiplier);
                    double gustAmount = gust * gustWave * 0.035D;

                    // The streak's own tilt is the shared base lean plus a small gust-driven
                    // change, normalized so dropLength stays the true streak length.
                    Vec3 velocity = new Vec3(
                            baseVelocity.x + localWind.x * gustAmount,
                            -1.0D,
                            baseVelocity.z + localWind.z * gustAmount
                    ).normalize();

                    Vec3 start = new Vec3(currentX, y, currentZ);

                    Vec3 end = start.add(
                            velocity.x * dropLength,
                            velocity.y * dropLength,
                            velocity.z * dropLength
                    );

                    // Rain stops at the column's top motion-blocking block or fluid, so no streak
                    // falls under a roof or in a cave.
                    if (end.y < level.getHeight(Heightmap.Types.MOTION_BLOCKING, (int) Math.floor(end.x), (int) Math.floor(end.z))) {
                        continue;
                    }

                    // Only horizontal distance counts, so a drop's height doesn't change how near
                    // it looks.
                    double dx = currentX - cameraPosition.x;
                    double dz = currentZ - cameraPosition.z;
                    double distance = Math.sqrt(dx * dx + dz * dz);

                    // 1 at the camera and 0 at 10.08 blocks or more; a drop 5.04 blocks away gets
                    // 0.5, which adds 0.001 to its width and 14 to its alpha.
                    float proximity = 1.0F - clamp01((float) (distance / (GRID_RADIUS * CELL_SIZE)));

                    float finalWidth = width + proximity * NEAR_WIDTH_BONUS;

                    // For full rain and a random draw of 0.5, the blend is 0.72 + 0.14 = 0.86,
                    // giving 42 + 58 * 0.86 = 91.88, which is cut to 91.
                    int alpha = (int) lerp(
                            MIN_ALPHA,
                            MAX_ALPHA,
                            rainStrength * 0.72F + random.nextFloat() * 0.28F
                    );

                    alpha += (int) (proximity * NEAR_ALPHA_BONUS);
                    alpha += (int) (windStrength * 8.0F * random.nextFloat());
                    // Bonuses from nearness and wind can push alpha past MAX_ALPHA, so the final
                    // value is held to 30..125.
                    alpha = (int) clamp(alpha, 30.0F, 125.0F);

                    // World positions are made camera-relative in double precision before
                    // renderDrop casts them to float.
                    renderDrop(
                            pose,
                            consumer,
                            camera,
                            start.subtract(cameraPosition),
                            end.subtract(cameraPosition),
                            finalWidth,
                            alpha
                    );
                }

                if (rendered >= MAX_DROPS) {
                    break;
                }
            }

            if (rendered >= MAX_DROPS) {
                break;
            }
        }

        // addVertex has already applied the pose matrix to every vertex, so popping the pose here
        // doesn't affect geometry in the buffer.
        poseStack.popPose();
        // Flushes only this render type, so the rain draws now, while the weather target is still
        // the output.
        buffer.endBatch(PHYSICCORE_RAIN);
    }

    /**
     * Builds one quad per drop that runs along the drop's axis and is widened sideways across the
     * view.
     */
    private static void renderDrop(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            Camera camera,
            Vec3 start,
            Vec3 end,
            float width,
            int alpha
    ) {
        Vec3 direction = end.subtract(start).normalize();

        Vector3f lookVector = camera.getLookVector();
        Vec3 cameraLook = new Vec3(lookVector.x(), lookVector.y(), lookVector.z()).normalize();

        // The cross product is perpendicular to both the drop's axis and the view direction, so
        // the quad turns its face toward the camera around the drop's axis.
        Vec3 side = direction.cross(cameraLook);

        // When the view runs along the drop's axis, as when looking straight up or down, the cross
        // product is almost zero, so the camera's left vector serves as the side direction.
        if (side.lengthSqr() < 0.000001D) {
            Vector3f leftVector = camera.getLeftVector();
            side = new Vec3(leftVector.x(), leftVector.y(), leftVector.z());
        }

        // width is a half-width: the quad reaches width to each side, so it is 2 * width across.
        side = side.normalize().scale(width);

        // The vertices go around the quad in order (start+, start-, end-, end+), which QUADS mode
        // needs so the quad doesn't cross over itself.
        Vec3 p1 = start.add(side);
        Vec3 p2 = start.subtract(side);
        Vec3 p3 = end.subtract(side);
        Vec3 p4 = end.add(side);

        int r = 190;
        int g = 212;
        int b = 232;

        addVertex(consumer, pose, p1, r, g, b, alpha);
        addVertex(consumer, pose, p2, r, g, b, alpha);
        addVertex(consumer, pose, p3, r, g, b, alpha);
        addVertex(consumer, pose, p4, r, g, b, alpha);
    }

    /**
     * Passes the pose so the vertex is transformed by its matrix, and casts to float only after
     * the position has already been made camera-relative.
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

    // Stable per-drop seed so each cell keeps the same drops from frame to frame.
    private static long makeSeed(int x, int z, int dropIndex, int dimensionHash) {
        // Each input is multiplied by its own 64-bit odd constant and XORed into the seed, and the
        // shift-multiply rounds that follow spread every input bit across the result. This makes
        // neighbouring cells and slots start unrelated Random sequences.
        long seed = 0x9E3779B97F4A7C15L;

        seed ^= (long) x * 0xBF58476D1CE4E5B9L;
        seed ^= (long) z * 0x94D049BB133111EBL;
        seed ^= (long) dropIndex * 0x369DEA0F31A53F85L;
        seed ^= (long) dimensionHash * 0x632BE59BD9B4E019L;

        seed ^= seed >>> 30;
        seed *= 0xBF58476D1CE4E5B9L;
        seed ^= seed >>> 27;
        seed *= 0x94D049BB133111EBL;
        seed ^= seed >>> 31;

        return seed;
    }

    /**
     * Java's % keeps the dividend's sign, so -3 % 16 is -3; adding the modulus turns it into 13,
     * which keeps the result in [0, modulus).
     */
    private static double positiveModulo(double value, double modulus) {
        double result = value % modulus;
        if (result < 0.0D) {
            result += modulus;
        }
        return result;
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
