/*
 * Draws animated, coloured, translucent flame quads over fire and soul fire blocks near the camera
 * on the client. The client tick handler rescans a 21×15×21 block box around the camera every
 * fourth tick and rebuilds VISIBLE_FIRES, recording in FIRST_SEEN_FIRE the game time each position
 * was first found. The render handler runs after translucent blocks and walks that list. For each
 * fire it derives an intensity from the synced temperature, the surrounding blocks, rain and age,
 * builds one SurfaceFrame per supporting face, and emits flame tongues plus a glow quad into one
 * batch. All state is static and shared between the two handlers, and a change of level resets it.
 */
package net.mcreator.physiccore.fire;

import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.mcreator.physiccore.physics.PhysicCoreVisualNetworking;
import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderStateShard;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.SoulFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;

@EventBusSubscriber(modid = "physiccore", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class FireRenderer {

    /**
     * Counted in client ticks: onClientTick skips three ticks and scans on the fourth.
     */
    private static final int SCAN_INTERVAL = 4;

    /**
     * The scan spans center ± radius on each axis, so 21 × 15 × 21 = 6615 block lookups per scan.
     */
    private static final int HORIZONTAL_RADIUS = 10;
    private static final int VERTICAL_RADIUS = 7;

    private static final double MAX_RENDER_DISTANCE = 16.0D;
    /**
     * Compared against squared distances so the render loop needs no square root. A fire at offset
     * (10, 7, 10) from the camera's block can sit up to about 16.6 blocks away and is skipped even
     * though the scan found it.
     */
    private static final double MAX_RENDER_DISTANCE_SQ =
            MAX_RENDER_DISTANCE * MAX_RENDER_DISTANCE;

    /**
     * Multiplied by smoothTime (ticks) and 2π, so the primary pulse repeats roughly every 455
     * ticks; the secondary speed gives about 244 ticks.
     */
    private static final float ANIMATION_SPEED = 0.0022f;
    private static final float SECONDARY_ANIMATION_SPEED = 0.0041f;

    /**
     * Each flame tongue is built from this many stacked segments, each drawn as two crossed quads,
     * so one tongue costs 14 quads.
     */
    private static final int FLAME_SEGMENTS = 7;

    private static final float SURFACE_EPSILON = 0.012f;

    /**
     * Maps a fire position to the game time of the first scan that found it; the entry survives
     * only while later scans keep finding the fire.
     */
    private static final Map<BlockPos, Long> FIRST_SEEN_FIRE =
            new HashMap<>();

    /**
     * Rebuilt from scratch by every scan and read by every frame in between, so a fire shows up at
     * most four ticks after it appears.
     */
    private static final List<BlockPos> VISIBLE_FIRES =
            new ArrayList<>();

    /**
     * Lets onClientTick notice a switch to a different level and drop the positions and timings
     * collected in the old one.
     */
    private static ClientLevel cachedLevel = null;

    /**
     * Counts ticks since the last scan; reset to 0 after each scan and on any level change.
     */
    private static int scanTimer = 0;

    /**
     * Untextured position-plus-colour quads with translucent blending. Depth is tested but only
     * colour is written, so flame layers behind each other in the same fire still show. Culling is
     * off, so each quad is visible from both sides.
     */
    private static final RenderType FIRE_RENDER_TYPE = RenderType.create(
            "physiccore_fire",
            DefaultVertexFormat.POSITION_COLOR,
            VertexFormat.Mode.QUADS,
            8192,
            false,
            true,
            RenderType.CompositeState.builder()
                    .setShaderState(RenderStateShard.POSITION_COLOR_SHADER)
                    .setTextureState(RenderStateShard.NO_TEXTURE)
                    .setTransparencyState(RenderStateShard.TRANSLUCENT_TRANSPARENCY)
                    .setDepthTestState(RenderStateShard.LEQUAL_DEPTH_TEST)
                    .setCullState(RenderStateShard.NO_CULL)
                    .setLightmapState(RenderStateShard.NO_LIGHTMAP)
                    .setOverlayState(RenderStateShard.NO_OVERLAY)
                    .setWriteMaskState(RenderStateShard.COLOR_WRITE)
                    .createCompositeState(false)
    );

    private FireRenderer() {
    }

    // Temperature synced to the client for this position; 20 when nothing is known.
    private static float getVisualTemperature(BlockPos pos) {
        PhysicCoreVisualNetworking.ClientVisual visual =
                PhysicCoreVisualNetworking.getClientValues().get(pos);
        if (visual == null) {
            return 20.0f;
        }
        return visual.temperature();
    }
    /**
     * Wraps getVisualTemperature so NaN, infinity or any exception thrown while reading the synced
     * values all fall back to 20, the same neutral value used when nothing is synced.
     */
    private static float getTemperature(BlockPos pos) {
        try {
            float temperature = getVisualTemperature(pos);

            if (Float.isFinite(temperature)) {
                return temperature;
            }
            return 20.0f;
        } catch (Exception ignored) {
            return 20.0f;
        }
    }

    @SubscribeEvent
    public static void onClientTick(ClientTickEvent.Post event) {
        // With no level loaded, all cached state is cleared so nothing stale is drawn or timed
        // once a level appears.
        ClientLevel level = Minecraft.getInstance().level;
        if (level == null) {
            cachedLevel = null;
            VISIBLE_FIRES.clear();
            FIRST_SEEN_FIRE.clear();
            scanTimer = 0;
            return;
        }

        // A different level instance means the stored positions belong to another world; clearing
        // them keeps FIRST_SEEN_FIRE from ageing a new fire by an old time.
        if (cachedLevel != level) {
            cachedLevel = level;
            VISIBLE_FIRES.clear();
            FIRST_SEEN_FIRE.clear();
            scanTimer = 0;
        }

        // Example: after a reset, ticks 1 to 3 return here and tick 4 scans and sets the timer
        // back to 0.
        scanTimer++;
        if (scanTimer < SCAN_INTERVAL) {
            return;
        }
        scanTimer = 0;

        scanForFires(level);
    }

    private static void scanForFires(ClientLevel level) {
        Minecraft minecraft = Minecraft.getInstance();
        Camera camera = minecraft.gameRenderer.getMainCamera();
        // The camera can be missing before the renderer is ready; the previous VISIBLE_FIRES list
        // is then kept unchanged.
        if (camera == null) {
            return;
        }

        // The scan box is centred on the block holding the camera, not on the player, so it
        // follows spectator or detached views.
        BlockPos center = BlockPos.containing(camera.getPosition());
        // Clearing before the loop means a fire that burned out since the last scan disappears
        // from the list.
        VISIBLE_FIRES.clear();

        long gameTime = level.getGameTime();

        for (int x = center.getX() - HORIZONTAL_RADIUS; x <= center.getX() + HORIZONTAL_RADIUS; x++) {
            for (int y = center.getY() - VERTICAL_RADIUS; y <= center.getY() + VERTICAL_RADIUS; y++) {
                for (int z = center.getZ() - HORIZONTAL_RADIUS; z <= center.getZ() + HORIZONTAL_RADIUS; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = level.getBlockState(pos);

                    // Soul fire is matched on its own because the render path handles it
                    // separately; any other block is ignored.
                    if (state.getBlock() instanceof FireBlock || state.getBlock() instanceof SoulFireBlock) {
                        BlockPos immutable = pos.immutable();
                        VISIBLE_FIRES.add(immutable);
                        // putIfAbsent keeps the earliest time, so a fire found in many consecutive
                        // scans keeps ageing instead of restarting.
                        FIRST_SEEN_FIRE.putIfAbsent(immutable, gameTime);
                    }
                }
            }
        }

        // Must run after the list is rebuilt, since it prunes history against the new
        // VISIBLE_FIRES.
        cleanupOldFireHistory();
    }

    @SubscribeEvent
    public static void onRenderLevelStage(RenderLevelStageEvent event) {
        // Drawing only at this stage puts the flames after translucent blocks such as water and
        // glass, so those are already in the depth buffer.
        if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_TRANSLUCENT_BLOCKS) {
            return;
        }

        ClientLevel level = Minecraft.getInstance().level;
        // An empty list means there is nothing to draw and no buffer is requested for this frame.
        if (level == null || VISIBLE_FIRES.isEmpty()) {
            return;
        }

        Minecraft minecraft = Minecraft.getInstance();
        Camera camera = event.getCamera();
        Vec3 cameraPos = camera.getPosition();

        PoseStack poseStack = event.getPoseStack();
        MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
        VertexConsumer consumer = bufferSource.getBuffer(FIRE_RENDER_TYPE);

        long now = level.getGameTime();

        // Adds the position within the current wall-clock second (0 to just under 1) to the tick
        // count, so animation phases keep moving between ticks.
        double smoothTime = now + (System.nanoTime() % 1_000_000_000L) / 1_000_000_000.0D;

        for (BlockPos firePos : VISIBLE_FIRES) {
            BlockState fireState = level.getBlockState(firePos);

            // A fire is tinted as soul fire either when the block is soul fire or when ordinary
            // fire stands on soul sand or soul soil.
            boolean soulFire =
                    fireState.getBlock() instanceof SoulFireBlock
                            || isSoulFireSupport(level, firePos);

            BlockState renderState = fireState;

            // Soul fire has no face properties, so a fire state with only UP set stands in for it
            // when surfaces are looked up; that gives it a floor surface.
            if (fireState.getBlock() instanceof SoulFireBlock) {
                renderState = createVisualFireState();
            }

            // The list can be up to four ticks old; a position whose block is no longer fire is
            // skipped here rather than drawn.
            if (!(renderState.getBlock() instanceof FireBlock)) {
                continue;
            }

            // Distances are measured from the block centre, hence the 0.5 offsets.
            double dx = firePos.getX() + 0.5D - cameraPos.x;
            double dy = firePos.getY() + 0.5D - cameraPos.y;
            double dz = firePos.getZ() + 0.5D - cameraPos.z;
            double distanceSq = dx * dx + dy * dy + dz * dz;

            if (distanceSq > MAX_RENDER_DISTANCE_SQ) {
                continue;
            }

            // These environment reads run every frame for every drawn fire, each querying up to
            // six neighbours.
            float temperature = getTemperature(firePos);
            float oxygen = calculateOxygen(level, firePos);
            float rain = level.isRainingAt(firePos) ? 1.0f : 0.0f;
            FireMaterialProfile materialProfile = findBestMaterialProfile(level, firePos);
            // Non-fuel supports get a fixed 0.55 burn factor, so a fire on stone still has a
            // moderate material term.
            float materialFactor = materialProfile.isFuel() ? materialProfile.getBurnFactor() : 0.55f;
            float exposure = calculateExposure(level, firePos);
            float nearbyFuel = calculateNearbyFuel(level, firePos);

            // Falls back to now when no scan recorded the position, which makes such a fire start
            // at age 0.
            long firstSeen = FIRST_SEEN_FIRE.getOrDefault(firePos, now);

            // Age goes from 0 to 1 over 20 ticks since first seen and then stays at 1.
            float age = clamp((float) ((smoothTime - firstSeen) / 20.0D), 0.0f, 1.0f);

            // Maps 20 degrees to 0 and 100 degrees to 1; for example 60 gives 0.5, and anything
            // below 20 gives 0.
            float temperatureFactor = clamp((temperature - 20.0f) / 80.0f, 0.0f, 1.0f);
            float oxygenFactor = clamp(oxygen, 0.18f, 1.0f);
            float exposureFactor = 0.40f + 0.60f * exposure;
            // For fuel, four HIGH-fuel neighbours (nearbyFuel 1) give 1.0 and none give 0.50;
            // non-fuel is fixed at 0.45.
            float fuelFactor = materialProfile.isFuel()
                    ? clamp(0.50f + nearbyFuel * 0.50f, 0.0f, 1.0f)
                    : 0.45f;

            float rainResistance = materialProfile.isFuel()
                    ? materialProfile.getRainResistance()
                    : 0.0f;

            // Example: rain with rainResistance 0 gives 1 − 0.72 = 0.28; with resistance 0.5 it
            // gives 0.64; without rain it is 1.
            float rainFactor = 1.0f - rain * (1.0f - rainResistance) * 0.72f;
            rainFactor = clamp(rainFactor, 0.15f, 1.0f);

            // A weighted sum whose weights add up to 1.0 on top of the 0.20 base. Example:
            // temperatureFactor 1, oxygenFactor 0.7, non-fuel material 0.55, exposureFactor 0.9
            // and fuelFactor 0.45 give 0.20 + 0.28 + 0.14 + 0.077 + 0.09 + 0.036 = 0.823.
            float visualIntensity =
                    0.20f
                            + temperatureFactor * 0.28f
                            + oxygenFactor * 0.20f
                            + materialFactor * 0.14f
                            + exposureFactor * 0.10f
                            + fuelFactor * 0.08f;

            visualIntensity *= rainFactor;

            // A fresh fire starts at 34 percent strength, reaches 67 percent at age 0.5 (10 ticks)
            // and full strength at 20 ticks.
            visualIntensity *= 0.34f + 0.66f * smoothStep(age);
            visualIntensity = clamp(visualIntensity, 0.05f, 1.0f);

            // A fixed per-position phase offset, so neighbouring fires do not pulse or sway in
            // step.
            double seed = firePos.getX() * 12.9898D
                    + firePos.getY() * 78.233D
                    + firePos.getZ() * 37.719D;

            // Scales flame height by ±7 percent; pulse2 scales width by ±4.5 percent on a
            // different period and phase.
            float pulse = 1.0f
                    + 0.07f * (float) Math.sin(
                    smoothTime * ANIMATION_SPEED * 6.2831853D + seed
            );

            float pulse2 = 1.0f
                    + 0.045f * (float) Math.sin(
                    smoothTime * SECONDARY_ANIMATION_SPEED * 6.2831853D + seed * 1.83D
            );

            // The returned list is freshly allocated, so adding the fallback frame to it affects
            // only this fire.
            List<SurfaceFrame> surfaces = getFireSurfaces(level, firePos, renderState);

            // A fire whose flags point at no usable face still gets one surface from any solid
            // neighbour, tried in a fixed order.
            if (surfaces.isEmpty()) {
                SurfaceFrame fallback = createFallbackSurface(level, firePos);

                if (fallback != null) {
                    surfaces.add(fallback);
                }
            }

            if (surfaces.isEmpty()) {
                continue;
            }

            // Moves the origin to the fire block's minimum corner relative to the camera, so every
            // SurfaceFrame coordinate is block-local in the 0 to 1 range.
            poseStack.pushPose();
            poseStack.translate(
                    firePos.getX() - cameraPos.x,
                    firePos.getY() - cameraPos.y,
                    firePos.getZ() - cameraPos.z
            );

            for (SurfaceFrame surface : surfaces) {
                renderSurfaceFire(
                        consumer,
                        poseStack,
                        surface,
                        visualIntensity,
                        temperatureFactor,
                        oxygenFactor,
                        rainFactor,
                        materialFactor,
                        exposureFactor,
                        nearbyFuel,
                        pulse,
                        pulse2,
                        smoothTime,
                        seed,
                        soulFire
                );
            }

            poseStack.popPose();
        }

        // Flushes every fire's quads in one draw for this render type once all fires have been
        // emitted.
        bufferSource.endBatch(FIRE_RENDER_TYPE);
    }

    /**
     * Age 0 with UP set means getFireSurfaces will ask for a frame on the block below the fire.
     */
    private static BlockState createVisualFireState() {
        return Blocks.FIRE.defaultBlockState()
                .setValue(FireBlock.AGE, 0)
                .setValue(FireBlock.UP, true);
    }

    /**
     * Checks only the block directly below, so soul sand beside or above a fire does not tint it.
     */
    private static boolean isSoulFireSupport(
            ClientLevel level,
            BlockPos firePos
    ) {
        BlockState support = level.getBlockState(firePos.below());
        return support.is(Blocks.SOUL_SAND) || support.is(Blocks.SOUL_SOIL);
    }

    /**
     * Turns each set face flag into a frame on the neighbour it names; UP maps to the block below,
     * the others to their own side. A flag whose neighbour is air or has no shape adds nothing.
     */
    private static List<SurfaceFrame> getFireSurfaces(
            ClientLevel level,
            BlockPos firePos,
            BlockState fireState
    ) {
        List<SurfaceFrame> surfaces = new ArrayList<>();

        if (fireState.getValue(FireBlock.UP)) {
            SurfaceFrame frame = createSurfaceFrame(level, firePos, Direction.DOWN);
            if (frame != null) {
                surfaces.add(frame);
            }
        }

        if (fireState.getValue(FireBlock.NORTH)) {
            SurfaceFrame frame = createSurfaceFrame(level, firePos, Direction.NORTH);
            if (frame != null) {
                surfaces.add(frame);
            }
        }

        if (fireState.getValue(FireBlock.SOUTH)) {
            SurfaceFrame frame = createSurfaceFrame(level, firePos, Direction.SOUTH);
            if (frame != null) {
                surfaces.add(frame);
            }
        }

        if (fireState.getValue(FireBlock.WEST)) {
            SurfaceFrame frame = createSurfaceFrame(level, firePos, Direction.WEST);
            if (frame != null) {
                surfaces.add(frame);
            }
        }

        if (fireState.getValue(FireBlock.EAST)) {
            SurfaceFrame frame = createSurfaceFrame(level, firePos, Direction.EAST);
            if (frame != null) {
                surfaces.add(frame);
            }
        }

        // The ceiling is tried only when no flag produced a frame, and it needs a solid shape
        // above.
        if (surfaces.isEmpty()) {
            BlockPos above = firePos.above();
            BlockState aboveState = level.getBlockState(above);

            if (!aboveState.isAir() && !aboveState.getShape(level, above).isEmpty()) {
                SurfaceFrame frame = createSurfaceFrame(level, firePos, Direction.UP);
                if (frame != null) {
                    surfaces.add(frame);
                }
            }
        }

        return surfaces;
    }

    /**
     * Priority order: below, then north, south, west, east (first one that yields a frame), then
     * above; null when every neighbour has an empty shape.
     */
    private static SurfaceFrame createFallbackSurface(
            ClientLevel level,
            BlockPos firePos
    ) {
        // The floor takes precedence, so a fire resting on a block is anchored there even when
        // walls are also present.
        if (!level.getBlockState(firePos.below()).getShape(level, firePos.below()).isEmpty()) {
            return createSurfaceFrame(level, firePos, Direction.DOWN);
        }

        Direction[] sides = {
                Direction.NORTH,
                Direction.SOUTH,
                Direction.WEST,
                Direction.EAST
        };

        for (Direction direction : sides) {
            BlockPos support = firePos.relative(direction);

            if (!level.getBlockState(support).getShape(level, support).isEmpty()) {
                SurfaceFrame frame = createSurfaceFrame(level, firePos, direction);
                if (frame != null) {
                    return frame;
                }
            }
        }

        // Reached only when the floor and all four sides gave nothing.
        if (!level.getBlockState(firePos.above()).getShape(level, firePos.above()).isEmpty()) {
            return createSurfaceFrame(level, firePos, Direction.UP);
        }

        return null;
    }

    /**
     * Builds a local frame on the face of the neighbour in supportDirection that touches the fire
     * block. It returns null for air, an empty shape, or any direction outside the six handled
     * here.
     */
    private static SurfaceFrame createSurfaceFrame(
            ClientLevel level,
            BlockPos firePos,
            Direction supportDirection
    ) {
        BlockPos supportPos = firePos.relative(supportDirection);
        BlockState supportState = level.getBlockState(supportPos);

        if (supportState.isAir()) {
            return null;
        }

        VoxelShape shape = supportState.getShape(level, supportPos);
        if (shape.isEmpty()) {
            return null;
        }

        // Only the bounding box of the shape is used, so stairs or other compound shapes are
        // treated as their overall box.
        AABB bounds = shape.bounds();

        // Converts the support's box into fire-local coordinates. Example: a full block below the
        // fire spans minY −1 to maxY 0, so the floor anchor lands at cy 0.
        float minX = (float) (supportPos.getX() + bounds.minX - firePos.getX());
        float maxX = (float) (supportPos.getX() + bounds.maxX - firePos.getX());
        float minY = (float) (supportPos.getY() + bounds.minY - firePos.getY());
        float maxY = (float) (supportPos.getY() + bounds.maxY - firePos.getY());
        float minZ = (float) (supportPos.getZ() + bounds.minZ - firePos.getZ());
        float maxZ = (float) (supportPos.getZ() + bounds.maxZ - firePos.getZ());

        // Floor frame: the anchor sits at the support's top face clamped into the fire block, and
        // flames rise along +Y. For a full block the anchor is (0.5, 0, 0.5) and the width is 1 ×
        // 0.82 = 0.82.
        if (supportDirection == Direction.DOWN) {
            float cx = clamp((minX + maxX) * 0.5f, 0.04f, 0.96f);
            float cy = clamp(maxY, 0.0f, 1.0f);
            float cz = clamp((minZ + maxZ) * 0.5f, 0.04f, 0.96f);
            // The width follows the narrower footprint axis, so a thin support gives a narrow
            // flame, but never below 0.20.
            float width = clamp(Math.min(maxX - minX, maxZ - minZ) * 0.82f, 0.20f, 0.92f);

            return new SurfaceFrame(
                    Direction.UP,
                    cx, cy, cz,
                    0.0f, 1.0f, 0.0f,
                    1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f,
                    width
            );
        }

        // Ceiling frame: the anchor is on the underside of the block above, and both normal and
        // vertical point down, so the tongues hang toward the floor.
        if (supportDirection == Direction.UP) {
            float cx = clamp((minX + maxX) * 0.5f, 0.04f, 0.96f);
            float cy = clamp(minY, 0.0f, 1.0f);
            float cz = clamp((minZ + maxZ) * 0.5f, 0.04f, 0.96f);
            float width = clamp(Math.min(maxX - minX, maxZ - minZ) * 0.78f, 0.20f, 0.90f);

            return new SurfaceFrame(
                    Direction.DOWN,
                    cx, cy, cz,
                    0.0f, -1.0f, 0.0f,
                    1.0f, 0.0f, 0.0f,
                    0.0f, -1.0f, 0.0f,
                    width
            );
        }

        // Wall frame on a block to the north: a full block gives maxZ 0, so the anchor is on the
        // fire block's north face, with the normal pointing +Z into the fire block and flames
        // rising along +Y.
        if (supportDirection == Direction.NORTH) {
            float cx = clamp((minX + maxX) * 0.5f, 0.04f, 0.96f);
            float cy = clamp((minY + maxY) * 0.5f, 0.06f, 0.94f);
            float cz = clamp(maxZ, 0.0f, 1.0f);
            float width = clamp(Math.min(maxX - minX, maxY - minY) * 0.76f, 0.18f, 0.78f);

            return new SurfaceFrame(
                    Direction.NORTH,
                    cx, cy, cz,
                    0.0f, 0.0f, 1.0f,
                    1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f,
                    width
            );
        }

        if (supportDirection == Direction.SOUTH) {
            float cx = clamp((minX + maxX) * 0.5f, 0.04f, 0.96f);
            float cy = clamp((minY + maxY) * 0.5f, 0.06f, 0.94f);
            float cz = clamp(minZ, 0.0f, 1.0f);
            float width = clamp(Math.min(maxX - minX, maxY - minY) * 0.76f, 0.18f, 0.78f);

            return new SurfaceFrame(
                    Direction.SOUTH,
                    cx, cy, cz,
                    0.0f, 0.0f, -1.0f,
                    1.0f, 0.0f, 0.0f,
                    0.0f, 1.0f, 0.0f,
                    width
            );
        }

        // For west and east supports the horizontal axis runs along Z instead of X, because X is
        // now the wall normal.
        if (supportDirection == Direction.WEST) {
            float cx = clamp(maxX, 0.0f, 1.0f);
            float cy = clamp((minY + maxY) * 0.5f, 0.06f, 0.94f);
            float cz = clamp((minZ + maxZ) * 0.5f, 0.04f, 0.96f);
            float width = clamp(Math.min(maxY - minY, maxZ - minZ) * 0.76f, 0.18f, 0.78f);

            return new SurfaceFrame(
                    Direction.WEST,
                    cx, cy, cz,
                    1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f,
                    0.0f, 1.0f, 0.0f,
                    width
            );
        }

        // Mirror of the west case: the anchor is on the support's west face and the normal points
        // −X.
        if (supportDirection == Direction.EAST) {
            float cx = clamp(minX, 0.0f, 1.0f);
            float cy = clamp((minY + maxY) * 0.5f, 0.06f, 0.94f);
            float cz = clamp((minZ + maxZ) * 0.5f, 0.04f, 0.96f);
            float width = clamp(Math.min(maxY - minY, maxZ - minZ) * 0.76f, 0.18f, 0.78f);

            return new SurfaceFrame(
                    Direction.EAST,
                    cx, cy, cz,
                    -1.0f, 0.0f, 0.0f,
                    0.0f, 0.0f, 1.0f,
                    0.0f, 1.0f, 0.0f,
                    width
            );
        }

        // Only reached for a direction outside the six handled above.
        return null;
    }

    /**
     * Derives one surface's flame size and sway from the shared factors and then draws five
     * overlapping tongues and one glow quad; together with 7 segments per tongue that comes to 71
     * quads per surface.
     */
    private static void renderSurfaceFire(
            VertexConsumer consumer,
            PoseStack poseStack,
            SurfaceFrame surface,
            float intensity,
            float temperatureFactor,
            float oxygenFactor,
            float rainFactor,
            float materialFactor,
            float exposureFactor,
            float nearbyFuel,
            float pulse,
            float pulse2,
            double time,
            double seed,
            boolean soulFire
    ) {
        PoseStack.Pose pose = poseStack.last();

        // Example with intensity 0.823, oxygenFactor 0.7, temperatureFactor 1, materialFactor
        // 0.55, nearbyFuel 0 and no rain: 1.081 × 0.946 × 1.0 × 0.97 × 0.92 × 1.0 ≈ 0.91 blocks
        // before the pulse is applied.
        float height = 0.62f + intensity * 0.56f;
        height *= 0.82f + oxygenFactor * 0.18f;
        height *= 0.82f + temperatureFactor * 0.18f;
        height *= 0.86f + materialFactor * 0.20f;
        height *= 0.92f + nearbyFuel * 0.16f;
        // Rain shortens flames: a rainFactor of 0.28 leaves 0.38 + 0.17 ≈ 55 percent of the
        // height.
        height *= 0.38f + rainFactor * 0.62f;

        // Ceiling flames hang downward and are drawn 16 percent shorter.
        if (surface.direction == Direction.DOWN) {
            height *= 0.84f;
        }

        height *= pulse;

        // A floor frame of width 0.82 at intensity 0.823 gives 0.82 × 1.20 ≈ 0.98 before pulse2.
        float width = surface.width * (0.92f + intensity * 0.34f);
        width *= pulse2;

        // Sway grows with intensity and oxygen; at intensity 1 and oxygenFactor 1 it is 0.086, at
        // the minimum inputs about 0.013.
        float sway = (0.018f + intensity * 0.068f) * (0.52f + oxygenFactor * 0.48f);

        // The outer, widest tongue is centred on the anchor. Its alpha alone also depends on
        // exposure and rain, falling to 50 when both are low.
        renderFlameTongue(
                consumer,
                pose,
                surface,
                width,
                height,
                1.0f,
                0.0f,
                0.0f,
                sway * 0.72f,
                sway * 0.22f,
                time,
                seed,
                0.0D,
                0.98f,
                getOuterColor(temperatureFactor, oxygenFactor, materialFactor, soulFire),
                clampInt((int) (130.0f + intensity * 90.0f * exposureFactor * rainFactor), 50, 220)
        );

        // Two side tongues shifted left (−0.20 width) and right (+0.19 width) with different
        // phases broaden the flame unevenly.
        renderFlameTongue(
                consumer,
                pose,
                surface,
                width * 0.78f,
                height * 0.88f,
                0.72f,
                -width * 0.20f,
                0.0f,
                sway * 0.95f,
                sway * 0.30f,
                time,
                seed,
                2.14D,
                0.88f,
                getOuterColor(temperatureFactor * 0.92f, oxygenFactor, materialFactor, soulFire),
                clampInt((int) (110.0f + intensity * 82.0f), 45, 205)
        );

        renderFlameTongue(
                consumer,
                pose,
                surface,
                width * 0.68f,
                height * 0.76f,
                0.62f,
                width * 0.19f,
                0.0f,
                sway * 0.64f,
                sway * 0.42f,
                time,
                seed,
                4.71D,
                0.84f,
                getMiddleColor(temperatureFactor, oxygenFactor, soulFire),
                clampInt((int) (155.0f + intensity * 75.0f), 70, 235)
        );

        // A narrow, short core with the brightest colour and highest base alpha, drawn over the
        // outer layers.
        renderFlameTongue(
                consumer,
                pose,
                surface,
                width * 0.40f,
                height * 0.55f,
                0.38f,
                -width * 0.03f,
                0.0f,
                sway * 0.34f,
                sway * 0.16f,
                time,
                seed,
                7.37D,
                0.72f,
                getCoreColor(temperatureFactor, soulFire),
                clampInt((int) (175.0f + intensity * 70.0f), 90, 250)
        );

        // The only tongue offset along the surface normal (6 percent of width), giving the flame
        // some depth away from the face.
        renderFlameTongue(
                consumer,
                pose,
                surface,
                width * 0.66f,
                height * 0.84f,
                0.60f,
                0.0f,
                width * 0.06f,
                sway * 0.60f,
                sway * 0.28f,
                time,
                seed,
                9.12D,
                0.86f,
                getMiddleColor(temperatureFactor * 0.94f, oxygenFactor, soulFire),
                clampInt((int) (125.0f + intensity * 80.0f), 55, 215)
        );

        // At intensity 1 and temperatureFactor 1 this is 36 + 82 + 30 = 148, just under the cap of
        // 150.
        int glowAlpha = clampInt(
                (int) (36.0f + intensity * 82.0f + temperatureFactor * 30.0f),
                20,
                150
        );

        renderSurfaceGlow(
                consumer,
                pose,
                surface,
                width * 0.92f,
                getGlowRed(temperatureFactor, soulFire),
                getGlowGreen(temperatureFactor, soulFire),
                getGlowBlue(temperatureFactor, soulFire),
                glowAlpha
        );
    }

    /**
     * Builds one tapering tongue from FLAME_SEGMENTS stacked bands along the frame's vertical
     * axis. Each band is two quads, one along the frame's horizontal axis and one along the
     * perpendicular secondary axis, so the tongue looks solid from any side. The intensity
     * parameter here is a per-tongue weight that only lifts the alpha at each band's top.
     */
    private static void renderFlameTongue(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            SurfaceFrame surface,
            float width,
            float height,
            float intensity,
            float startOffsetHorizontal,
            float startOffsetDepth,
            float swayHorizontal,
            float swayDepth,
            double time,
            double seed,
            double phase,
            float alphaMultiplier,
            int[] color,
            int alpha
    ) {
        // The secondary axis is vertical × horizontal. For a floor frame (0,1,0) × (1,0,0) gives
        // (0,0,−1), so the second quad crosses the first along Z.
        float secondaryHorizontalX =
                surface.verticalY * surface.horizontalZ
                        - surface.verticalZ * surface.horizontalY;

        float secondaryHorizontalY =
                surface.verticalZ * surface.horizontalX
                        - surface.verticalX * surface.horizontalZ;

        float secondaryHorizontalZ =
                surface.verticalX * surface.horizontalY
                        - surface.verticalY * surface.horizontalX;

        float secondaryLength = length(
                secondaryHorizontalX,
                secondaryHorizontalY,
                secondaryHorizontalZ
        );

        // Parallel vertical and horizontal axes would give no second direction; the tongue is then
        // skipped instead of dividing by zero.
        if (secondaryLength < 0.0001f) {
            return;
        }

        secondaryHorizontalX /= secondaryLength;
        secondaryHorizontalY /= secondaryLength;
        secondaryHorizontalZ /= secondaryLength;

        // Each band runs from t0 to t1 in sevenths of the height. Band edges are recomputed from
        // t, so adjacent bands share their centres and the tongue stays continuous.
        for (int i = 0; i < FLAME_SEGMENTS; i++) {
            float t0 = i / (float) FLAME_SEGMENTS;
            float t1 = (i + 1) / (float) FLAME_SEGMENTS;

            float p0 = smoothStep(t0);
            float p1 = smoothStep(t1);

            // The top edge uses a steeper taper (0.90) than the bottom (0.82), so each band ends
            // narrower than the next one starts. Example: the first band goes from full width to
            // about 0.95 of it.
            float width0 = width * (1.0f - p0 * 0.82f);
            float width1 = width * (1.0f - p1 * 0.90f);

            // The final band closes to a point: at t1 = 1 its top width is width × 0.10 × 0.18 =
            // 0.018 of the base.
            if (i == FLAME_SEGMENTS - 1) {
                width1 *= 0.18f;
            }

            float y0 = height * t0;
            float y1 = height * t1;

            float wave0 = (float) Math.sin(time * 0.0048D + seed * 0.71D + phase + t0 * 4.2D);
            float wave1 = (float) Math.sin(time * 0.0048D + seed * 0.71D + phase + t1 * 4.2D);

            float waveDepth0 = (float) Math.cos(time * 0.0039D + seed * 0.47D + phase * 1.31D + t0 * 3.6D);
            float waveDepth1 = (float) Math.cos(time * 0.0039D + seed * 0.47D + phase * 1.31D + t1 * 3.6D);

            // Horizontal sway scales with p², so the base stays pinned to the surface and the
            // motion grows toward the tip.
            float curve0 = swayHorizontal * wave0 * p0 * p0;
            float curve1 = swayHorizontal * wave1 * p1 * p1;

            // Depth sway scales with p rather than p², so it starts bending sooner than the
            // side-to-side motion.
            float depthCurve0 = swayDepth * waveDepth0 * p0;
            float depthCurve1 = swayDepth * waveDepth1 * p1;

            float secondaryWave0 = (float) Math.sin(time * 0.0057D + seed * 0.93D + phase * 1.73D + t0 * 3.8D);
            float secondaryWave1 = (float) Math.sin(time * 0.0057D + seed * 0.93D + phase * 1.73D + t1 * 3.8D);

            // The secondary wave uses its own frequency and phase, pushing the band along the
            // crossing axis at 72 percent of the horizontal sway.
            float secondaryCurve0 = swayHorizontal * 0.72f * secondaryWave0 * p0 * p0;
            float secondaryCurve1 = swayHorizontal * 0.72f * secondaryWave1 * p1 * p1;

            float horizontal0 = startOffsetHorizontal + curve0;
            float horizontal1 = startOffsetHorizontal + curve1;

            float depth0 = startOffsetDepth + depthCurve0;
            float depth1 = startOffsetDepth + depthCurve1;

            float center0X = surface.cx
                    + surface.horizontalX * horizontal0
                    + surface.normalX * depth0
                    + surface.verticalX * y0;

            float center0Y = surface.cy
                    + surface.horizontalY * horizontal0
                    + surface.normalY * depth0
                    + surface.verticalY * y0;

            float center0Z = surface.cz
                    + surface.horizontalZ * horizontal0
                    + surface.normalZ * depth0
                    + surface.verticalZ * y0;

            float center1X = surface.cx
                    + surface.horizontalX * horizontal1
                    + surface.normalX * depth1
                    + surface.verticalX * y1;

            float center1Y = surface.cy
                    + surface.horizontalY * horizontal1
                    + surface.normalY * depth1
                    + surface.verticalY * y1;

            float center1Z = surface.cz
                    + surface.horizontalZ * horizontal1
                    + surface.normalZ * depth1
                    + surface.verticalZ * y1;

            // Added only to the band tops and scaled by p³ and width, this gives each tongue a
            // fixed per-position lean near the tip that does not change with time.
            float tipCurve1 = width * 0.13f
                    * (float) Math.sin(seed * 1.71D + phase + t1 * 2.0D)
                    * p1 * p1 * p1;

            center1X += surface.horizontalX * tipCurve1;
            center1Y += surface.horizontalY * tipCurve1;
            center1Z += surface.horizontalZ * tipCurve1;

            // Applied after the band centres are built, so both crossed quads move together and
            // stay centred on the same line.
            center0X += secondaryHorizontalX * secondaryCurve0;
            center0Y += secondaryHorizontalY * secondaryCurve0;
            center0Z += secondaryHorizontalZ * secondaryCurve0;

            center1X += secondaryHorizontalX * secondaryCurve1;
            center1Y += secondaryHorizontalY * secondaryCurve1;
            center1Z += secondaryHorizontalZ * secondaryCurve1;

            // Both quads use the same half-widths, so the cross section is a symmetric plus shape.
            float half0 = width0 * 0.5f;
            float half1 = width1 * 0.5f;

            float left0X = center0X - surface.horizontalX * half0;
            float left0Y = center0Y - surface.horizontalY * half0;
            float left0Z = center0Z - surface.horizontalZ * half0;

            float right0X = center0X + surface.horizontalX * half0;
            float right0Y = center0Y + surface.horizontalY * half0;
            float right0Z = center0Z + surface.horizontalZ * half0;

            float left1X = center1X - surface.horizontalX * half1;
            float left1Y = center1Y - surface.horizontalY * half1;
            float left1Z = center1Z - surface.horizontalZ * half1;

            float right1X = center1X + surface.horizontalX * half1;
            float right1Y = center1Y + surface.horizontalY * half1;
            float right1Z = center1Z + surface.horizontalZ * half1;

            float secondaryLeft0X = center0X - secondaryHorizontalX * half0;
            float secondaryLeft0Y = center0Y - secondaryHorizontalY * half0;
            float secondaryLeft0Z = center0Z - secondaryHorizontalZ * half0;

            float secondaryRight0X = center0X + secondaryHorizontalX * half0;
            float secondaryRight0Y = center0Y + secondaryHorizontalY * half0;
            float secondaryRight0Z = center0Z + secondaryHorizontalZ * half0;

            float secondaryLeft1X = center1X - secondaryHorizontalX * half1;
            float secondaryLeft1Y = center1Y - secondaryHorizontalY * half1;
            float secondaryLeft1Z = center1Z - secondaryHorizontalZ * half1;

            float secondaryRight1X = center1X + secondaryHorizontalX * half1;
            float secondaryRight1Y = center1Y + secondaryHorizontalY * half1;
            float secondaryRight1Z = center1Z + secondaryHorizontalZ * half1;

            // Alpha fades by up to 74 percent toward the top; the last band is cut a further 42
            // percent so the tip dissolves.
            float segmentFade = 1.0f - p0 * 0.74f;
            float segmentAlpha = alpha * segmentFade * alphaMultiplier;

            if (i == FLAME_SEGMENTS - 1) {
                segmentAlpha *= 0.58f;
            }

            int finalAlpha = clampInt((int) segmentAlpha, 0, 255);
            // With the weight 1.0 a band's top keeps full alpha; with 0.38 it drops to about 88
            // percent of the bottom.
            int upperAlpha = clampInt((int) (finalAlpha * (0.80f + 0.20f * intensity)), 0, 255);

            // Vertex order is bottom-left, bottom-right, top-right, top-left, forming one quad in
            // QUADS mode.
            vertex(consumer, pose, left0X, left0Y, left0Z, color[0], color[1], color[2], finalAlpha);
            vertex(consumer, pose, right0X, right0Y, right0Z, color[0], color[1], color[2], finalAlpha);
            vertex(consumer, pose, right1X, right1Y, right1Z, color[0], color[1], color[2], upperAlpha);
            vertex(consumer, pose, left1X, left1Y, left1Z, color[0], color[1], color[2], upperAlpha);

            // The crossing quad uses the same colours and alphas as the first one, only rotated
            // onto the secondary axis.
            vertex(consumer, pose, secondaryLeft0X, secondaryLeft0Y, secondaryLeft0Z, color[0], color[1], color[2], finalAlpha);
            vertex(consumer, pose, secondaryRight0X, secondaryRight0Y, secondaryRight0Z, color[0], color[1], color[2], finalAlpha);
            vertex(consumer, pose, secondaryRight1X, secondaryRight1Y, secondaryRight1Z, color[0], color[1], color[2], upperAlpha);
            vertex(consumer, pose, secondaryLeft1X, secondaryLeft1Y, secondaryLeft1Z, color[0], color[1], color[2], upperAlpha);
        }
    }

    private static void renderSurfaceGlow(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            SurfaceFrame surface,
            float size,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        // The quad lies on the surface: it spans the frame's horizontal axis and normal x
        // horizontal, centred on the anchor pushed 0.006 along the normal.
        float half = size * 0.5f;

        float ax = surface.horizontalX * half;
        float ay = surface.horizontalY * half;
        float az = surface.horizontalZ * half;

        float bx = (surface.normalY * surface.horizontalZ - surface.normalZ * surface.horizontalY) * half;
        float by = (surface.normalZ * surface.horizontalX - surface.normalX * surface.horizontalZ) * half;
        float bz = (surface.normalX * surface.horizontalY - surface.normalY * surface.horizontalX) * half;

        float ox = surface.cx + surface.normalX * 0.006f;
        float oy = surface.cy + surface.normalY * 0.006f;
        float oz = surface.cz + surface.normalZ * 0.006f;

        vertex(consumer, pose, ox - ax - bx, oy - ay - by, oz - az - bz, red, green, blue, alpha);
        vertex(consumer, pose, ox + ax - bx, oy + ay - by, oz + az - bz, red, green, blue, alpha);
        vertex(consumer, pose, ox + ax + bx, oy + ay + by, oz + az + bz, red, green, blue, alpha);
        vertex(consumer, pose, ox - ax + bx, oy - ay + by, oz - az + bz, red, green, blue, alpha);
    }

    /**
     * Each of the six neighbours can count twice, once for not being air and once for holding
     * fluid, for at most 12. Example: one solid block below and air elsewhere gives 1 − (1/12) ×
     * 0.90 = 0.925. A fire surrounded by water reaches 12 and is clamped to 0.18.
     */
    private static float calculateOxygen(
            ClientLevel level,
            BlockPos pos
    ) {
        int blocked = 0;

        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState state = level.getBlockState(neighbor);

            if (!state.isAir()) {
                blocked++;
            }

            if (!level.getFluidState(neighbor).isEmpty()) {
                blocked++;
            }
        }

        // The unclamped minimum is 0.10, which the clamp lifts to 0.18.
        float oxygen = 1.0f - (blocked / 12.0f) * 0.90f;
        return clamp(oxygen, 0.18f, 1.0f);
    }

    /**
     * Counts neighbours whose shape is empty; shapeless blocks such as air or plants count as
     * open, so 6 open sides give 1 and a fire in a one-block pit with open top gives 1/6.
     */
    private static float calculateExposure(
            ClientLevel level,
            BlockPos pos
    ) {
        int open = 0;

        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            BlockState state = level.getBlockState(neighbor);

            // This tests the shape, not air, so it can disagree with calculateOxygen for non-air
            // blocks without a shape.
            if (state.getShape(level, neighbor).isEmpty()) {
                open++;
            }
        }

        return clamp(open / 6.0f, 0.0f, 1.0f);
    }

    /**
     * Sums a per-type weight over the six neighbours that are fuel, and divides by 4, so four HIGH
     * neighbours or any heavier mix saturate at 1. Example: two NORMAL neighbours give 1.4 / 4 =
     * 0.35.
     */
    private static float calculateNearbyFuel(
            ClientLevel level,
            BlockPos pos
    ) {
        float total = 0.0f;

        for (Direction direction : Direction.values()) {
            BlockPos neighbor = pos.relative(direction);
            FireMaterialProfile profile = FireMaterialProfile.get(level.getBlockState(neighbor));

            if (!profile.isFuel()) {
                continue;
            }

            // The switch must cover every value of the type enum, so adding a new type means
            // adding a case here.
            float contribution = switch (profile.getType()) {
                case NONE -> 0.0f;
                case LOW -> 0.40f;
                case NORMAL -> 0.70f;
                case HIGH -> 1.0f;
            };

            total += contribution;
        }

        return clamp(total / 4.0f, 0.0f, 1.0f);
    }

    /**
     * Starts with the block below and replaces it only when a neighbour's type has a strictly
     * higher ordinal. Ties therefore keep the floor, and then the earliest side in
     * Direction.values() order.
     */
    private static FireMaterialProfile findBestMaterialProfile(
            ClientLevel level,
            BlockPos pos
    ) {
        FireMaterialProfile best = FireMaterialProfile.get(level.getBlockState(pos.below()));

        for (Direction direction : Direction.values()) {
            FireMaterialProfile candidate = FireMaterialProfile.get(level.getBlockState(pos.relative(direction)));

            if (candidate.getType().ordinal() > best.getType().ordinal()) {
                best = candidate;
            }
        }

        return best;
    }

    /**
     * Outer-layer colour. Normal fire runs from deep red at heat 0 to orange; for example heat 1
     * with oxygenFactor 0.5 gives green 26 + 30 = 56. Soul fire uses a blue base that oxygen and
     * material push toward cyan.
     */
    private static int[] getOuterColor(
            float temperatureFactor,
            float oxygenFactor,
            float materialFactor,
            boolean soulFire
    ) {
        if (soulFire) {
            float heat = clamp(temperatureFactor, 0.0f, 1.0f);

            int red = 28 + (int) (heat * 40.0f);
            int green = 92 + (int) (heat * 55.0f * oxygenFactor);
            int blue = 210 + (int) (heat * 45.0f * materialFactor);

            return new int[]{
                    clampInt(red, 0, 255),
                    clampInt(green, 0, 255),
                    clampInt(blue, 0, 255)
            };
        }

        float heat = clamp(temperatureFactor, 0.0f, 1.0f);

        // The largest possible values stay within range: red peaks at 255, and green and blue are
        // further limited by factors of at most 1.
        int red = 225 + (int) (heat * 30.0f);
        int green = 26 + (int) (heat * 60.0f * oxygenFactor);
        int blue = 2 + (int) (heat * 9.0f * materialFactor);

        return new int[]{
                clampInt(red, 0, 255),
                clampInt(green, 0, 255),
                clampInt(blue, 0, 255)
        };
    }

    /**
     * Middle-layer colour: red (normal) or blue (soul) is fixed at 255 or 245, and heat times
     * oxygen drives the green channel up toward yellow or pale cyan.
     */
    private static int[] getMiddleColor(
            float temperatureFactor,
            float oxygenFactor,
            boolean soulFire
    ) {
        if (soulFire) {
            float heat = clamp(temperatureFactor, 0.0f, 1.0f);

            int red = 65 + (int) (heat * 65.0f);
            int green = 145 + (int) (heat * 70.0f * oxygenFactor);
            int blue = 245;

            return new int[]{
                    clampInt(red, 0, 255),
                    clampInt(green, 0, 255),
                    blue
            };
        }

        float heat = clamp(temperatureFactor, 0.0f, 1.0f);

        // Oxygen matters only together with heat: at heat 0 the green channel stays 82 whatever
        // the oxygen.
        int green = 82 + (int) (heat * 105.0f * oxygenFactor);
        int blue = 3 + (int) (heat * 28.0f);

        return new int[]{
                255,
                clampInt(green, 0, 255),
                clampInt(blue, 0, 255)
        };
    }

    /**
     * Core colour ignores oxygen. At heat 1 normal fire gives (255, 243, 174), a near-white
     * yellow, and soul fire gives (230, 245, 255).
     */
    private static int[] getCoreColor(
            float temperatureFactor,
            boolean soulFire
    ) {
        if (soulFire) {
            float heat = clamp(temperatureFactor, 0.0f, 1.0f);

            int red = 155 + (int) (heat * 75.0f);
            int green = 220 + (int) (heat * 25.0f);
            int blue = 255;

            return new int[]{
                    clampInt(red, 0, 255),
                    clampInt(green, 0, 255),
                    blue
            };
        }

        float heat = clamp(temperatureFactor, 0.0f, 1.0f);

        // Blue rises fastest here, so hotter cores shift toward white rather than staying orange.
        int green = 155 + (int) (heat * 88.0f);
        int blue = 24 + (int) (heat * 150.0f);

        return new int[]{
                255,
                clampInt(green, 0, 255),
                clampInt(blue, 0, 255)
        };
    }

    /**
     * The glow's red channel is constant per fire kind, so the temperature argument has no effect
     * on it.
     */
    private static int getGlowRed(float temperatureFactor, boolean soulFire) {
        if (soulFire) {
            return 35;
        }

        return 255;
    }

    /**
     * Example for normal fire at temperatureFactor 0.5: green 28 + 33 = 61, while getGlowBlue
     * gives 11.
     */
    private static int getGlowGreen(float temperatureFactor, boolean soulFire) {
        if (soulFire) {
            return 100 + (int) (temperatureFactor * 55.0f);
        }

        return 28 + (int) (temperatureFactor * 66.0f);
    }

    private static int getGlowBlue(float temperatureFactor, boolean soulFire) {
        if (soulFire) {
            return 235 + (int) (temperatureFactor * 20.0f);
        }

        return (int) (temperatureFactor * 22.0f);
    }

    /**
     * Every channel is clamped before it is written, so callers may pass out-of-range colour or
     * alpha values. The pose transforms the block-local position into camera-relative space.
     */
    private static void vertex(
            VertexConsumer consumer,
            PoseStack.Pose pose,
            float x,
            float y,
            float z,
            int red,
            int green,
            int blue,
            int alpha
    ) {
        consumer.addVertex(pose, x, y, z)
                .setColor(
                        clampInt(red, 0, 255),
                        clampInt(green, 0, 255),
                        clampInt(blue, 0, 255),
                        clampInt(alpha, 0, 255)
                );
    }

    private static float length(float x, float y, float z) {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * When min exceeds max the result is min, because Math.max is applied last.
     */
    private static float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(max, value));
    }

    private static int clampInt(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    /**
     * Cubic ease 3t² − 2t³ with flat ends: 0.25 maps to 0.156, 0.5 to 0.5 and 0.75 to 0.844;
     * inputs outside 0 to 1 are clamped first.
     */
    private static float smoothStep(float value) {
        value = clamp(value, 0.0f, 1.0f);
        return value * value * (3.0f - 2.0f * value);
    }

    /**
     * Drops any position not found in the latest scan, so a fire keeps its first-seen time while
     * it stays in view. The 4096 cap empties the whole map instead of trimming it.
     */
    private static void cleanupOldFireHistory() {
        Iterator<Map.Entry<BlockPos, Long>> iterator = FIRST_SEEN_FIRE.entrySet().iterator();

        while (iterator.hasNext()) {
            Map.Entry<BlockPos, Long> entry = iterator.next();

            // contains is a linear search of the list, so one cleanup costs map entries times
            // visible fires.
            if (!VISIBLE_FIRES.contains(entry.getKey())) {
                iterator.remove();
            }
        }

        if (FIRST_SEEN_FIRE.size() > 4096) {
            FIRST_SEEN_FIRE.clear();
        }
    }

    /**
     * An immutable local coordinate frame on one supporting face, in fire-block-local units, built
     * by createSurfaceFrame and read by the flame and glow builders.
     */
    private static final class SurfaceFrame {
        /**
         * The direction the flames grow toward; renderSurfaceFire checks it only for DOWN, to
         * shorten hanging flames.
         */
        private final Direction direction;

        /**
         * Anchor point on the support face where the flame base is centred, in the 0 to 1 range of
         * the fire block.
         */
        private final float cx;
        private final float cy;
        private final float cz;

        /**
         * Unit vector pointing from the support into the fire block; the glow is lifted along it,
         * and the depth sway and offsets of the flame tongues follow it.
         */
        private final float normalX;
        private final float normalY;
        private final float normalZ;

        /**
         * Unit vector along which the flame's width is measured and the side-to-side sway happens.
         */
        private final float horizontalX;
        private final float horizontalY;
        private final float horizontalZ;

        /**
         * Unit vector along which the flame grows; for floor frames it equals the normal, for wall
         * frames it points +Y.
         */
        private final float verticalX;
        private final float verticalY;
        private final float verticalZ;

        /**
         * Base flame width in blocks before intensity and pulse scaling; the glow uses 92 percent
         * of the scaled value.
         */
        private final float width;

        private SurfaceFrame(
                Direction direction,
                float cx,
                float cy,
                float cz,
                float normalX,
                float normalY,
                float normalZ,
                float horizontalX,
                float horizontalY,
                float horizontalZ,
                float verticalX,
                float verticalY,
                float verticalZ,
                float width
        ) {
            this.direction = direction;
            this.cx = cx;
            this.cy = cy;
            this.cz = cz;

            this.normalX = normalX;
            this.normalY = normalY;
            this.normalZ = normalZ;

            this.horizontalX = horizontalX;
            this.horizontalY = horizontalY;
            this.horizontalZ = horizontalZ;

            this.verticalX = verticalX;
            this.verticalY = verticalY;
            this.verticalZ = verticalZ;

            this.width = width;
        }
    }
}
