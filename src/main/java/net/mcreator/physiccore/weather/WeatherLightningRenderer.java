/*
 * Draws a procedural lightning bolt for each LightningBolt entity within 192 blocks of the camera,
 * at the after-weather render stage, and only while the client level is thundering. For each bolt,
 * a Random seeded from that bolt rebuilds the same main path and branches on every frame. The
 * bolt's age in ticks sets the brightness of each layer: a faint leader in roughly the first third
 * of a tick, four flash pulses of falling strength, and afterglows between them. All layers are
 * emitted as quads into one vertex consumer, which is flushed once after every bolt is drawn.
 */
package net.mcreator.physiccore.weather;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

/**
 * Client-only custom lightning visual renderer for physiccore thunderstorms.
 *
 * Draws a stepped leader, layered branches, a hot core, a glow pass and a short impact glow
 * for every nearby lightning bolt.
 *
 * It does not generate terrain, modify saves, add blocks, items, entities or spawning rules.
 */
@EventBusSubscriber(modid = "physiccore", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class WeatherLightningRenderer {
    /**
     * Compared against the bolt's squared distance, so the actual limit checked is 36864.
     */
    private static final double RENDER_DISTANCE = 192.0D;

    /**
     * Channel height above the strike point, picked per bolt between these two values by the
     * seeded random.
     */
    private static final float MIN_HEIGHT = 28.0F;
    private static final float MAX_HEIGHT = 42.0F;
    /**
     * The main path gets this many segments and so 25 points, and createBranches derives its
     * start-index range from that count.
     */
    private static final int MAIN_SEGMENTS = 24;

    private static final int MIN_BRANCHES = 4;
    private static final int MAX_BRANCHES = 8;

    /**
     * Radius of the cone that holds the main path, added to a base of 1 block: the radius is 1 at
     * the strike point and 6 at the top.
     */
    private static final double MAX_HORIZONTAL_OFFSET = 5.0D;
    private static final double MAIN_STEP_SIZE = 0.75D;

    /**
     * These are half-widths: renderSegment offsets the vertices by this amount on both sides of
     * the centre line, so each quad is twice as wide.
     */
    private static final float MAIN_GLOW_WIDTH = 0.16F;
    private static final float MAIN_CORE_WIDTH = 0.050F;
    private static final float LEADER_WIDTH = 0.030F;

    private static final float BRANCH_GLOW_WIDTH = 0.075F;
    private static final float BRANCH_CORE_WIDTH = 0.023F;

    /**
     * Stroke times in ticks since the bolt spawned. The gaps of 0.60 to 0.62 are wider than a
     * 0.5-tick pulse, so no two pulses overlap.
     */
    private static final float FIRST_STROKE_TIME = 0.16F;
    private static final float SECOND_STROKE_TIME = 0.78F;
    private static final float THIRD_STROKE_TIME = 1.38F;
    private static final float FOURTH_STROKE_TIME = 1.98F;

    /**
     * In ticks. A frame at 60 fps spans a third of a tick, so a pulse half a tick wide always lands
     * in a frame, and the afterglow outlasts the pulse by more than a frame.
     */
    private static final float STROKE_PULSE_WIDTH = 0.25F;
    /**
     * Afterglow length in ticks; it about matches the gap between strokes, so each afterglow lasts
     * up to, or just past, the next stroke.
     */
    private static final float CHANNEL_AFTERGLOW = 0.62F;

    private WeatherLightningRenderer() {
    }

    /**
     * Lightning transparency blends additively, and the colour-only write mask means the bolts are
     * depth-tested against the world but write no depth, so overlapping layers do not hide each
     * other. With no culling, each quad is visible from both sides.
     */
    private static final RenderType LIGHTNING_RENDER_TYPE = RenderType.create(
            "physiccore_lightning",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS,
            8192,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTransparencyState(RenderStateShard.LIGHTNING_TRANSPARENCY)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .setTextureState(RenderStateShard.NO_TEXTURE)
                    .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                    .setOverlayState(RenderStateShard.NO_OVERLAY)
                    .createCompositeState(false)
    );

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // The event fires once per stage, and only this stage draws, so the bolts are emitted once
        // per frame.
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

        // Bolts are skipped entirely while the level is not thundering, even if LightningBolt
        // entities exist.
        if (!level.isThundering()) {
            return;
        }

        float partialTick = event.getPartialTick().getGameTimeDeltaPartialTick(false);
        renderLightning(level, camera, poseStack, partialTick);
    }

    private static void renderLightning(
            ClientLevel level,
            Camera camera,
            PoseStack poseStack,
            float partialTick
    ) {
        Vec3 cameraPosition = camera.getPosition();
        List<LightningBolt> visibleLightning = new ArrayList<>();

        // Bolts are gathered first so that the buffer is requested and the pose pushed only when
        // at least one bolt is in range.
        for (Entity entity : level.entitiesForRendering()) {
            if (entity instanceof LightningBolt lightningBolt && !lightningBolt.isRemoved()) {
                double distanceSqr = lightningBolt.distanceToSqr(
                        cameraPosition.x,
                        cameraPosition.y,
                        cameraPosition.z
                );

                if (distanceSqr <= RENDER_DISTANCE * RENDER_DISTANCE) {
                    visibleLightning.add(lightningBolt);
                }
            }
        }

        if (visibleLightning.isEmpty()) {
            return;
        }

        MultiBufferSource.BufferSource bufferSource = Minecraft.getInstance().renderBuffers().bufferSource();
        VertexConsumer consumer = bufferSource.getBuffer(LIGHTNING_RENDER_TYPE);

        poseStack.pushPose();
        // Shifting by the negative camera position lets the vertex code below use world
        // coordinates directly.
        poseStack.translate(-cameraPosition.x, -cameraPosition.y, -cameraPosition.z);
        PoseStack.Pose pose = poseStack.last();

        for (LightningBolt lightningBolt : visibleLightning) {
            renderSingleLightning(camera, pose, consumer, lightningBolt, partialTick);
        }

        poseStack.popPose();
        // Flushes only this render type, so the bolt quads are drawn now, within this stage.
        bufferSource.endBatch(LIGHTNING_RENDER_TYPE);
    }

    private static void renderSingleLightning(
            Camera camera,
            PoseStack.Pose pose,
            VertexConsumer consumer,
            LightningBolt lightningBolt,
            float partialTick
    ) {
        // Deterministic per bolt so the shape stays stable across frames
        long seed = lightningBolt.seed;
        // XOR with both UUID halves mixes the entity's identity into the seed. The order of random
        // calls below (height, then main path, then branches) is part of the shape, so reordering
        // them changes every bolt.
        seed ^= lightningBolt.getUUID().getMostSignificantBits();
        seed ^= lightningBolt.getUUID().getLeastSignificantBits();
        Random random = new Random(seed);

        Vec3 strike = lightningBolt.position();
        float height = lerp(MIN_HEIGHT, MAX_HEIGHT, random.nextFloat());
        List<Vec3> mainPath = createMainPath(strike, height, random);
        List<List<Vec3>> branches = createBranches(mainPath, random);

        // Time is in ticks, so the four strokes and their afterglows all fit in about 2.6 ticks. A
        // pulse shows on frames within 0.25 ticks of its stroke time.
        float time = lightningBolt.tickCount + partialTick;
        // Example: at time 0.78 the second stroke is at its peak, so flash is 0.70.
        float flash = getFlashStrength(time);

        renderSteppedLeader(camera, pose, consumer, mainPath, branches, time);
        renderMainChannel(camera, pose, consumer, mainPath, time, flash);
        renderBranchNetwork(camera, pose, consumer, branches, mainPath, time, flash);
        renderImpactGlow(pose, consumer, strike, flash);
    }

    private static List<Vec3> createMainPath(Vec3 strike, float height, Random random) {
        List<Vec3> path = new ArrayList<>();

        double x = strike.x;
        double y = strike.y;
        double z = strike.z;

        // Picks a random horizontal start direction; the near-zero case falls back to +X so the
        // normalisation never divides by almost zero.
        double dx = random.nextDouble() * 2.0D - 1.0D;
        double dz = random.nextDouble() * 2.0D - 1.0D;
        double len = Math.sqrt(dx * dx + dz * dz);

        if (len < 0.001D) {
            dx = 1.0D;
            dz = 0.0D;
            len = 1.0D;
        }

        dx /= len;
        dz /= len;

        path.add(strike);

        for (int i = 1; i <= MAIN_SEGMENTS; i++) {
            float progress = i / (float) MAIN_SEGMENTS;

            // Jitter is 0.30 at both ends and peaks at 0.85 halfway up, so the path wanders most
            // in its middle. Each direction component moves by at most 0.85 * 0.22, about 0.19,
            // per step.
            double jitter = 0.30D + Math.sin(progress * Math.PI) * 0.55D;
            dx += (random.nextDouble() * 2.0D - 1.0D) * jitter * 0.22D;
            dz += (random.nextDouble() * 2.0D - 1.0D) * jitter * 0.22D;

            double directionLen = Math.sqrt(dx * dx + dz * dz);
            if (directionLen < 0.001D) {
                directionLen = 1.0D;
            }

            dx /= directionLen;
            dz /= directionLen;

            // Horizontal step of 0.5625 to 1.05 blocks along the current direction.
            double stepLength = MAIN_STEP_SIZE * (0.75D + random.nextDouble() * 0.65D);
            x += dx * stepLength;
            z += dz * stepLength;

            double zigzag = Math.sin(progress * Math.PI);
            x += (random.nextDouble() * 2.0D - 1.0D) * zigzag * 0.18D;
            z += (random.nextDouble() * 2.0D - 1.0D) * zigzag * 0.18D;

            // Keep the channel within a cone that widens with height
            double offX = x - strike.x;
            double offZ = z - strike.z;
            double horizontalDistance = Math.sqrt(offX * offX + offZ * offZ);
            double maxAtThisHeight = 1.0D + progress * MAX_HORIZONTAL_OFFSET;
            // Example at progress 0.5: a point 5 blocks out is pulled back along the same bearing
            // to 3.5 blocks.
            if (horizontalDistance > maxAtThisHeight) {
                double pull = maxAtThisHeight / horizontalDistance;
                x = strike.x + offX * pull;
                z = strike.z + offZ * pull;
            }

            // Height grows linearly, so the points are evenly spaced upward; with a height of 36,
            // each step rises 1.5.
            y = strike.y + progress * height;
            path.add(new Vec3(x, y, z));
        }

        return path;
    }

    private static List<List<Vec3>> createBranches(List<Vec3> mainPath, Random random) {
        List<List<Vec3>> branches = new ArrayList<>();
        // The bound passed to nextInt is exclusive, so this gives 4 to 8 branches inclusive.
        int branchCount = MIN_BRANCHES + random.nextInt(MAX_BRANCHES - MIN_BRANCHES + 1);

        for (int i = 0; i < branchCount; i++) {
            // With 25 points this gives start indices 8 to 20, so branches start in the middle and
            // upper part but never at the last four points. Several branches can share one start
            // point.
            int minIndex = Math.max(5, mainPath.size() / 3);
            int maxIndex = Math.max(minIndex + 1, mainPath.size() - 4);
            int branchIndex = minIndex + random.nextInt(maxIndex - minIndex);

            Vec3 start = mainPath.get(branchIndex);
            // The ratio is the start point's fraction of the channel height; for example, index 12
            // gives 0.5.
            branches.add(createSingleBranch(start, random, branchIndex / (float) (mainPath.size() - 1)));
        }

        return branches;
    }

    private static List<Vec3> createSingleBranch(Vec3 start, Random random, float upperRatio) {
        List<Vec3> branch = new ArrayList<>();
        branch.add(start);

        // Gives 2 to 5 segments, so each branch has 3 to 6 points.
        int segments = 2 + random.nextInt(4);
        double x = start.x;
        double y = start.y;
        double z = start.z;

        double dx = random.nextDouble() * 2.0D - 1.0D;
        double dz = random.nextDouble() * 2.0D - 1.0D;
        double len = Math.sqrt(dx * dx + dz * dz);

        if (len < 0.001D) {
            dx = 1.0D;
            dz = 0.0D;
            len = 1.0D;
        }

        dx /= len;
        dz /= len;

        for (int i = 0; i < segments; i++) {
            // Each step drops 0.45 to 1.20 blocks, scaled by 0.65 to 1.10 with upperRatio, so
            // branches starting higher on the channel hang further; ratio 0.5 scales by 0.875.
            double downward = 0.45D + random.nextDouble() * 0.75D;
            downward *= 0.65D + upperRatio * 0.45D;
            y -= downward;
            // X and Z advance by separate random amounts, and lateral noise is added after them,
            // so a branch bends instead of running straight.
            x += dx * (0.45D + random.nextDouble() * 0.70D);
            z += dz * (0.45D + random.nextDouble() * 0.70D);
            x += (random.nextDouble() - 0.5D) * 0.45D;
            z += (random.nextDouble() - 0.5D) * 0.45D;
            branch.add(new Vec3(x, y, z));
        }

        return branch;
    }

    private static void renderSteppedLeader(
            Camera camera,
            PoseStack.Pose pose,
            VertexConsumer consumer,
            List<Vec3> mainPath,
            List<List<Vec3>> branches,
            float time
    ) {
        if (time < 0.0F) {
            return;
        }

        float fade;
        // Fade ramps from 0 to 1 up to the first stroke at 0.16 and back to 0 by 0.32, so the
        // leader shows only in that window; time 0.08 gives 0.5.
        if (time < FIRST_STROKE_TIME) {
            fade = clamp01(time / FIRST_STROKE_TIME);
        } else {
            fade = 1.0F - clamp01((time - FIRST_STROKE_TIME) / 0.16F);
        }

        if (fade <= 0.01F) {
            return;
        }

        // Leader alphas stay low, at most 20 on the main path and 28 on the branches, well below
        // the alphas of the strokes.
        int mainAlpha = (int) (20.0F * fade);
        for (int i = 0; i < mainPath.size() - 1; i++) {
            Vec3 start = mainPath.get(i);
            Vec3 end = mainPath.get(i + 1);
            renderSegment(camera, pose, consumer, start, end, LEADER_WIDTH, mainAlpha);
        }

        int branchAlpha = (int) (28.0F * fade);
        for (List<Vec3> branch : branches) {
            for (int i = 0; i < branch.size() - 1; i++) {
                Vec3 start = branch.get(i);
                Vec3 end = branch.get(i + 1);
                renderSegment(camera, pose, consumer, start, end, BRANCH_GLOW_WIDTH, branchAlpha);
            }
        }
    }

    private static void renderMainChannel(
            Camera camera,
            PoseStack.Pose pose,
            VertexConsumer consumer,
            List<Vec3> mainPath,
            float time,
            float flash
    ) {
        // Between pulses the channel shows only a glow-width afterglow of at most alpha 28; while
        // a pulse is active, no afterglow is drawn.
        if (flash <= 0.001F) {
            float afterglow = getChannelAfterglow(time);
            if (afterglow <= 0.001F) {
                return;
            }

            for (int i = 0; i < mainPath.size() - 1; i++) {
                Vec3 start = mainPath.get(i);
                Vec3 end = mainPath.get(i + 1);
                int afterglowAlpha = (int) (28.0F * afterglow);
                renderSegment(camera, pose, consumer, start, end, MAIN_GLOW_WIDTH, afterglowAlpha);
            }
            return;
        }

        // Flash is at most 1, so flash 0.5 gives a glow alpha of 52 and a core alpha of 127; the
        // narrower core is drawn brighter over the glow.
        int glowAlpha = (int) Math.min(255.0F, 105.0F * flash);
        int coreAlpha = (int) Math.min(255.0F, 255.0F * flash);

        for (int i = 0; i < mainPath.size() - 1; i++) {
            Vec3 start = mainPath.get(i);
            Vec3 end = mainPath.get(i + 1);
            renderSegment(camera, pose, consumer, start, end, MAIN_GLOW_WIDTH, glowAlpha);
            renderSegment(camera, pose, consumer, start, end, MAIN_CORE_WIDTH, coreAlpha);
        }
    }

    private static void renderBranchNetwork(
            Camera camera,
            PoseStack.Pose pose,
            VertexConsumer consumer,
            List<List<Vec3>> branches,
            List<Vec3> mainPath,
            float time,
            float flash
    ) {
        // Between pulses, branches fall back to 30% of the channel afterglow, so afterglow 1 gives
        // strength 0.3, glow alpha 22 and core alpha 28.
        float drawStrength = flash;
        if (drawStrength <= 0.001F) {
            drawStrength = getChannelAfterglow(time) * 0.30F;
        }

        if (drawStrength <= 0.001F) {
            return;
        }

        int glowAlpha = (int) Math.min(120.0F, 75.0F * drawStrength);
        int coreAlpha = (int) Math.min(150.0F, 95.0F * drawStrength);

        for (List<Vec3> branch : branches) {
            for (int i = 0; i < branch.size() - 1; i++) {
                Vec3 start = branch.get(i);
                Vec3 end = branch.get(i + 1);
                renderSegment(camera, pose, consumer, start, end, BRANCH_GLOW_WIDTH, glowAlpha);
                renderSegment(camera, pose, consumer, start, end, BRANCH_CORE_WIDTH, coreAlpha);
            }
        }
    }

    private static float getFlashStrength(float time) {
        float first = pulse(time, FIRST_STROKE_TIME);
        float second = pulse(time, SECOND_STROKE_TIME) * 0.70F;
        float third = pulse(time, THIRD_STROKE_TIME) * 0.48F;
        float fourth = pulse(time, FOURTH_STROKE_TIME) * 0.32F;

        // The strokes are weighted 1, 0.70, 0.48 and 0.32. Because the pulses never overlap, the
        // max returns the single active pulse, or 0 when none is active.
        return Math.max(Math.max(first, second), Math.max(third, fourth));
    }

    private static float pulse(float time, float flashTime) {
        // Falls off quadratically. At 0.125 ticks from the stroke this gives 0.25.
        float distance = Math.abs(time - flashTime);
        if (distance > STROKE_PULSE_WIDTH) {
            return 0.0F;
        }

        float normalized = 1.0F - distance / STROKE_PULSE_WIDTH;
        return normalized * normalized;
    }

    private static float getChannelAfterglow(float time) {
        float afterglow = 0.0F;
        // Uses the max rather than a sum, so where two afterglows overlap by 0.02 ticks (second
        // into third, third into fourth) the brighter one wins.
        afterglow = Math.max(afterglow, afterglow(time, FIRST_STROKE_TIME));
        afterglow = Math.max(afterglow, afterglow(time, SECOND_STROKE_TIME));
        afterglow = Math.max(afterglow, afterglow(time, THIRD_STROKE_TIME));
        afterglow = Math.max(afterglow, afterglow(time, FOURTH_STROKE_TIME));
        return afterglow;
    }

    /**
     * Only after the stroke and for 0.62 ticks. 0.31 ticks after, this gives 0.25.
     */
    private static float afterglow(float time, float flashTime) {
        // Uses a signed distance, unlike pulse, so the afterglow is 0 before the stroke.
        float distance = time - flashTime;
        if (distance < 0.0F || distance > CHANNEL_AFTERGLOW) {
            return 0.0F;
        }

        float normalized = 1.0F - distance / CHANNEL_AFTERGLOW;
        return normalized * normalized;
    }

    private static void renderSegment(
            Camera camera,
            PoseStack.Pose pose,
            VertexConsumer consumer,
            Vec3 start,
            Vec3 end,
            float width,
            int alpha
    ) {
        if (alpha <= 0) {
            return;
        }

        // Skips degenerate segments so the normalisation below never divides by a near-zero
        // length.
        Vec3 segment = end.subtract(start);
        double segmentLength = segment.length();
        if (segmentLength < 0.0001D) {
            return;
        }

        segment = segment.scale(1.0D / segmentLength);
        Vec3 cameraLook = new Vec3(
                camera.getLookVector().x(),
                camera.getLookVector().y(),
                camera.getLookVector().z()
        ).normalize();

        // The cross product of the segment and the view direction is perpendicular to both, so
        // offsetting the vertices along it gives a ribbon that faces the camera.
        Vec3 side = segment.cross(cameraLook);

        // Segment parallel to the view direction: fall back to the camera's left vector
        if (side.lengthSqr() < 0.000001D) {
            side = new Vec3(
                    camera.getLeftVector().x(),
                    camera.getLeftVector().y(),
                    camera.getLeftVector().z()
            ).normalize();
        }

        // The vertices sit this far from the centre line on each side, so MAIN_GLOW_WIDTH 0.16
        // gives a ribbon 0.32 blocks wide.
        side = side.normalize().scale(width);
        renderQuad(pose, consumer, start, end, side, alpha);

        // A second quad, in the plane perpendicular to the first, crosses it along the segment at
        // 0.72 of the width and 0.78 of the alpha; for example, alpha 255 becomes 198.
        Vec3 crossSide = segment.cross(side);
        if (crossSide.lengthSqr() < 0.000001D) {
            return;
        }

        crossSide = crossSide.normalize().scale(width * 0.72F);
        renderQuad(pose, consumer, start, end, crossSide, (int) (alpha * 0.78F));
    }

    private static void renderQuad(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            Vec3 start,
            Vec3 end,
            Vec3 side,
            int alpha
    ) {
        // The corners go start+side, start-side, end-side, end+side, so the four vertices trace
        // the quad's outline in order, as QUADS mode needs.
        Vec3 v1 = start.add(side);
        Vec3 v2 = start.subtract(side);
        Vec3 v3 = end.subtract(side);
        Vec3 v4 = end.add(side);

        addVertex(consumer, pose, v1, 185, 220, 255, alpha);
        addVertex(consumer, pose, v2, 185, 220, 255, alpha);
        addVertex(consumer, pose, v3, 185, 220, 255, alpha);
        addVertex(consumer, pose, v4, 185, 220, 255, alpha);
    }

    private static void renderImpactGlow(
            PoseStack.Pose pose,
            VertexConsumer consumer,
            Vec3 strike,
            float flash
    ) {
        if (flash <= 0.01F) {
            return;
        }

        // Half-size runs from 0.22 to 0.52 blocks and alpha from 35 to 105 as flash goes from 0 to
        // 1, so the cap of 110 is not reached.
        float size = 0.22F + flash * 0.30F;
        int alpha = (int) Math.min(110.0F, 35.0F + flash * 70.0F);

        // The square lies flat, 0.018 above the strike point's height, so it does not sit exactly
        // in a surface at that height.
        Vec3 v1 = new Vec3(strike.x - size, strike.y + 0.018D, strike.z - size);
        Vec3 v2 = new Vec3(strike.x + size, strike.y + 0.018D, strike.z - size);
        Vec3 v3 = new Vec3(strike.x + size, strike.y + 0.018D, strike.z + size);
        Vec3 v4 = new Vec3(strike.x - size, strike.y + 0.018D, strike.z + size);

        addVertex(consumer, pose, v1, 195, 225, 255, alpha);
        addVertex(consumer, pose, v2, 195, 225, 255, alpha);
        addVertex(consumer, pose, v3, 195, 225, 255, alpha);
        addVertex(consumer, pose, v4, 195, 225, 255, alpha);
    }

    private static void addVertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            Vec3 position,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // Positions go through the pose, which carries the camera translation set in
        // renderLightning.
        consumer.addVertex(pose, (float) position.x, (float) position.y, (float) position.z)
                .setColor(red, green, blue, alpha);
    }

    /**
     * Called with nextFloat in [0, 1), so heights run from 28 up to just under 42.
     */
    private static float lerp(float start, float end, float amount) {
        return start + (end - start) * amount;
    }

    private static float clamp01(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }
}
