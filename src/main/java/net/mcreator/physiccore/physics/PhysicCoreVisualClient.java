/*
 * Draws client-side heat glows and electric arcs over blocks, using per-position values that
 * PhysicCoreVisualNetworking holds on the client. Once per client tick it calls
 * PhysicCoreVisualNetworking.removeStaleClientValues. At the AFTER_PARTICLES render stage it walks
 * the value map twice, skipping blocks that are air or farther than 22 blocks from the camera. The
 * first pass collects tinted shells of hot blocks' models, or of the top surface of hot fluids,
 * into one quad buffer that is drawn against the block atlas in a single call. The second pass
 * draws jittered line strips over the block's camera-facing model quads, seeded so they hold still
 * for three ticks.
 */
package net.mcreator.physiccore.physics;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.vertex.BufferBuilder;
import com.mojang.blaze3d.vertex.BufferUploader;
import com.mojang.blaze3d.vertex.DefaultVertexFormat;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.Tesselator;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.blaze3d.vertex.VertexFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Random;

import net.minecraft.client.Camera;
import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.GameRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.RenderType;
import net.minecraft.client.renderer.block.model.BakedQuad;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.LiquidBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderLevelStageEvent;
import net.neoforged.neoforge.client.extensions.common.IClientFluidTypeExtensions;

import org.joml.Matrix4f;

@EventBusSubscriber(modid = "physiccore", value = Dist.CLIENT, bus = EventBusSubscriber.Bus.GAME)
public final class PhysicCoreVisualClient {
	/**
	 * Glow starts at this temperature; with TEMP_MAX it sets a 45..100 range that maps to 0..1, so
	 * 72.5 maps to 0.5.
	 */
	private static final float TEMP_START = 45.0F;
	private static final float TEMP_MAX = 100.0F;
	/**
	 * Electricity is divided by this to get a 0..1 power; values above 100 clamp to 1.
	 */
	private static final float ELECTRIC_MAX = 100.0F;
	/**
	 * Each arc is drawn twice with the same points: a wide, faint halo strip (width 3.0) and a
	 * thin, bright core strip (width 1.2) on top.
	 */
	private static final RenderType ELECTRIC_HALO = RenderType.debugLineStrip(3.0D);
	private static final RenderType ELECTRIC_CORE = RenderType.debugLineStrip(1.2D);
	/**
	 * Caps how many quads arcs are spread over; with fewer quads than arcs, quads are reused.
	 */
	private static final int MAX_ELECTRIC_SURFACES = 8;
	/**
	 * How many random paths createModelArc tries before it gives up on one arc.
	 */
	private static final int ARC_GENERATION_ATTEMPTS = 12;

	/**
	 * Holds only static members and event handlers, so it is never instantiated.
	 */
	private PhysicCoreVisualClient() {
	}

	@SubscribeEvent
	public static void onClientTick(ClientTickEvent.Post event) {
		PhysicCoreVisualNetworking.removeStaleClientValues();
	}

	/**
	 * The event fires once per render stage; everything below runs only at the AFTER_PARTICLES
	 * stage.
	 */
	@SubscribeEvent
	public static void onRenderLevel(RenderLevelStageEvent event) {
		if (event.getStage() != RenderLevelStageEvent.Stage.AFTER_PARTICLES)
			return;

		Minecraft minecraft = Minecraft.getInstance();
		Level level = minecraft.level;

		if (level == null)
			return;

		Map<BlockPos, PhysicCoreVisualNetworking.ClientVisual> values = PhysicCoreVisualNetworking.getClientValues();

		if (values.isEmpty())
			return;

		Camera camera = event.getCamera();
		Vec3 cameraPos = camera.getPosition();
		PoseStack poseStack = event.getPoseStack();
		poseStack.pushPose();
		// Shifts the pose by the negative camera position, so every vertex below can be given in
		// absolute world coordinates. The matching popPose at the end restores the stack for later
		// renderers.
		poseStack.translate(-cameraPos.x, -cameraPos.y, -cameraPos.z);

		Matrix4f matrix = poseStack.last().pose();
		long gameTime = level.getGameTime();
		// One builder collects every temperature quad of the frame, so all glows are drawn with a
		// single upload after the loop.
		BufferBuilder temperatureBuilder = Tesselator.getInstance().begin(VertexFormat.Mode.QUADS, DefaultVertexFormat.POSITION_TEX_COLOR);
		boolean drewTemperature = false;

		for (Map.Entry<BlockPos, PhysicCoreVisualNetworking.ClientVisual> entry : values.entrySet()) {
			BlockPos pos = entry.getKey();
			PhysicCoreVisualNetworking.ClientVisual visual = entry.getValue();

			if (!isInRenderDistance(pos, cameraPos))
				continue;

			BlockState state = level.getBlockState(pos);

			if (state.isAir())
				continue;

			float temperature = PhysicCoreVisualNetworking.getTemperature(visual);

			// Below 45 there is no glow; the helpers also clamp, so this check only saves the
			// work.
			if (temperature < TEMP_START)
				continue;

			// Fluids are drawn as a flat top quad with the fluid's texture; other blocks get their
			// baked model redrawn as tinted shells.
			if (state.getBlock() instanceof LiquidBlock) {
				drewTemperature |= renderFluidTemperature(temperatureBuilder, matrix, level, pos, temperature);
			} else {
				drewTemperature |= renderModelTemperature(temperatureBuilder, matrix, minecraft, level, pos, state, temperature, gameTime);
			}
		}

		// buildOrThrow fails on a builder with no vertices, so the upload happens only when a
		// helper reported that it added quads.
		if (drewTemperature) {
			RenderSystem.enableBlend();
			RenderSystem.defaultBlendFunc();
			RenderSystem.enableDepthTest();
			// Depth is tested but not written, so stacked translucent shells do not hide each
			// other yet are still hidden behind nearer geometry. Culling is off so back faces glow
			// too.
			RenderSystem.depthMask(false);
			RenderSystem.disableCull();
			RenderSystem.setShader(GameRenderer::getPositionTexColorShader);
			RenderSystem.setShaderTexture(0, TextureAtlas.LOCATION_BLOCKS);
			BufferUploader.drawWithShader(temperatureBuilder.buildOrThrow());
			RenderSystem.enableCull();
			RenderSystem.depthMask(true);
			RenderSystem.disableBlend();
		}

		// Same blend and depth setup for the arcs; each line strip is flushed inside
		// drawLineStrip, and this state is reset after the loop.
		RenderSystem.enableBlend();
		RenderSystem.defaultBlendFunc();
		RenderSystem.enableDepthTest();
		RenderSystem.depthMask(false);
		RenderSystem.disableCull();

		for (Map.Entry<BlockPos, PhysicCoreVisualNetworking.ClientVisual> entry : values.entrySet()) {
			BlockPos pos = entry.getKey();
			PhysicCoreVisualNetworking.ClientVisual visual = entry.getValue();

			if (!isInRenderDistance(pos, cameraPos))
				continue;

			BlockState state = level.getBlockState(pos);

			if (state.isAir())
				continue;

			float electricity = PhysicCoreVisualNetworking.getElectricity(visual);

			// Electricity under 0.05 draws nothing; any value above it gets at least one arc.
			if (electricity < 0.05F)
				continue;

			renderElectricity(minecraft, matrix, level, pos, state, electricity, gameTime, cameraPos);
		}

		RenderSystem.enableCull();
		RenderSystem.depthMask(true);
		RenderSystem.disableBlend();

		poseStack.popPose();
	}

	/**
	 * Returns whether any quad was added. Example: 72.5 normalizes to 0.5, smoothStep gives 0.5,
	 * and pow 0.72 gives about 0.607. The pulse swings between 0.93 and 1.0 with time and
	 * position, so nearby blocks do not flicker in step. At finalIntensity 0.6, green is 12 + 28 =
	 * 40 and blue is 2 + 7 = 9, a deep orange-red.
	 */
	private static boolean renderModelTemperature(BufferBuilder builder, Matrix4f matrix, Minecraft minecraft, Level level, BlockPos pos, BlockState state, float temperature, long gameTime) {
		float normalized = clamp((temperature - TEMP_START) / (TEMP_MAX - TEMP_START), 0.0F, 1.0F);
		float intensity = (float) Math.pow(smoothStep(normalized), 0.72D);

		if (intensity <= 0.001F)
			return false;

		float pulse = 0.965F + 0.035F * (float) Math.sin(gameTime * 0.14D + pos.getX() * 0.31D + pos.getY() * 0.17D + pos.getZ() * 0.23D);
		float finalIntensity = clamp(intensity * pulse, 0.0F, 1.0F);
		int red = 255;
		int green = 12 + (int) (48.0F * finalIntensity);
		int blue = 2 + (int) (12.0F * finalIntensity);
		BakedModel model = minecraft.getModelManager().getBlockModelShaper().getBlockModel(state);

		if (model == null)
			return false;

		// Models with a custom renderer are skipped, so blocks drawn that way get no glow.
		if (model.isCustomRenderer())
			return false;

		boolean drew = false;

		// Stacked glow shells, from the widest and faintest to the tightest and brightest
		drew |= renderBakedModelLayer(builder, matrix, model, state, pos, 1.045F, 0.025F * finalIntensity, red, green, blue);
		drew |= renderBakedModelLayer(builder, matrix, model, state, pos, 1.022F, 0.050F * finalIntensity, red, green, blue);
		drew |= renderBakedModelLayer(builder, matrix, model, state, pos, 1.008F, 0.095F * finalIntensity, red, green, blue);
		drew |= renderBakedModelLayer(builder, matrix, model, state, pos, 1.001F, 0.160F * finalIntensity, 255, 30 + (int) (30.0F * finalIntensity), 5 + (int) (10.0F * finalIntensity));

		// From 75 up, a fifth layer drawn slightly inside the block (scale 0.995) adds a core. At
		// 87.5, core is 0.5 and its alpha is 0.025 + 0.055 = 0.08.
		if (temperature >= 75.0F) {
			float core = clamp((temperature - 75.0F) / 25.0F, 0.0F, 1.0F);
			drew |= renderBakedModelLayer(builder, matrix, model, state, pos, 0.995F, 0.025F + 0.110F * core, 255, 35 + (int) (45.0F * core), 5 + (int) (12.0F * core));
		}

		return drew;
	}

	/**
	 * Adds one shell of the whole model at the given scale and color, and returns true if the
	 * model had any quads. Quads are taken both for the null side and for all six directions, with
	 * no neighbour culling, so faces touching other blocks are drawn as well.
	 */
	private static boolean renderBakedModelLayer(BufferBuilder builder, Matrix4f matrix, BakedModel model, BlockState state, BlockPos pos, float scale, float alpha, int red, int green, int blue) {
		if (alpha <= 0.0001F)
			return false;

		boolean drew = false;

		// Every face uses the block's own seed, as the world's renderer does, so models with random
		// variants return the quads of the variant the world shows, every frame.
		List<BakedQuad> generalQuads = model.getQuads(state, null, RandomSource.create(state.getSeed(pos)));

		for (BakedQuad quad : generalQuads) {
			addModelQuad(builder, matrix, quad, pos, scale, alpha, red, green, blue);
			drew = true;
		}

		for (Direction side : Direction.values()) {
			List<BakedQuad> sideQuads = model.getQuads(state, side, RandomSource.create(state.getSeed(pos)));

			for (BakedQuad quad : sideQuads) {
				addModelQuad(builder, matrix, quad, pos, scale, alpha, red, green, blue);
				drew = true;
			}
		}

		return drew;
	}

	/**
	 * Re-emits a baked quad scaled about the block centre (0.5, 0.5, 0.5) and pushed 0.0015
	 * outward along its face direction. At scale 1.045 a corner at x = 1.0 moves to 0.5 + 0.5 ×
	 * 1.045 = 1.0225. The quad's own atlas UVs are kept, so the texture's alpha shapes the glow
	 * while the vertex color tints it. Quads with no direction get no outward push.
	 */
	private static void addModelQuad(BufferBuilder builder, Matrix4f matrix, BakedQuad quad, BlockPos pos, float scale, float alpha, int red, int green, int blue) {
		int[] data = quad.getVertices();

		// Expects the block vertex layout: 8 ints per vertex, position at 0..2, UV at 4..5
		if (data.length < 32)
			return;

		// Alpha is clamped before conversion, so 0.16 becomes 40 out of 255.
		int alphaByte = (int) (clamp(alpha, 0.0F, 1.0F) * 255.0F);
		Direction face = quad.getDirection();
		float nx = face != null ? face.getStepX() : 0.0F;
		float ny = face != null ? face.getStepY() : 0.0F;
		float nz = face != null ? face.getStepZ() : 0.0F;
		float normalOffset = 0.0015F;

		for (int vertex = 0; vertex < 4; vertex++) {
			int base = vertex * 8;
			float localX = Float.intBitsToFloat(data[base]);
			float localY = Float.intBitsToFloat(data[base + 1]);
			float localZ = Float.intBitsToFloat(data[base + 2]);
			float x = 0.5F + (localX - 0.5F) * scale;
			float y = 0.5F + (localY - 0.5F) * scale;
			float z = 0.5F + (localZ - 0.5F) * scale;
			x += nx * normalOffset;
			y += ny * normalOffset;
			z += nz * normalOffset;
			float u = Float.intBitsToFloat(data[base + 4]);
			float v = Float.intBitsToFloat(data[base + 5]);
			builder.addVertex(matrix, pos.getX() + x, pos.getY() + y, pos.getZ() + z).setUv(u, v).setColor(red, green, blue, alphaByte);
		}
	}

	/**
	 * Returns false for an empty fluid, a zero-height surface, or a missing texture or sprite.
	 * When it returns true it always adds exactly three quads. It uses the same 45..100 curve as
	 * the model glow.
	 */
	private static boolean renderFluidTemperature(BufferBuilder builder, Matrix4f matrix, Level level, BlockPos pos, float temperature) {
		FluidState fluid = level.getFluidState(pos);

		if (fluid.isEmpty())
			return false;

		float normalized = clamp((temperature - TEMP_START) / (TEMP_MAX - TEMP_START), 0.0F, 1.0F);
		float intensity = (float) Math.pow(smoothStep(normalized), 0.72D);

		if (intensity <= 0.001F)
			return false;

		FluidState above = level.getFluidState(pos.above());

		// Only the top surface of a fluid column gets the glow
		if (!above.isEmpty() && above.getType() == fluid.getType())
			return false;

		float height = fluid.getHeight(level, pos);

		if (height <= 0.001F)
			return false;

		IClientFluidTypeExtensions fluidExtensions = IClientFluidTypeExtensions.of(fluid);
		ResourceLocation textureLocation;

		// Source blocks take the still texture and flowing blocks take the flowing one, as
		// reported by the fluid type's client extensions.
		if (fluid.isSource()) {
			textureLocation = fluidExtensions.getStillTexture(fluid, level, pos);
		} else {
			textureLocation = fluidExtensions.getFlowingTexture(fluid, level, pos);
		}

		if (textureLocation == null)
			return false;

		Minecraft minecraft = Minecraft.getInstance();
		TextureAtlasSprite sprite = minecraft.getTextureAtlas(TextureAtlas.LOCATION_BLOCKS).apply(textureLocation);

		if (sprite == null)
			return false;

		int red = 255;
		int green = 10 + (int) (42.0F * intensity);
		int blue = 2 + (int) (10.0F * intensity);
		// Three layers: a wide faint sheet 2% beyond each edge, a tighter one, then a slightly
		// inset brighter one with a fixed blue of 4.
		addFluidTopQuad(builder, matrix, pos, height, sprite, 1.040F, 0.035F * intensity, red, green, blue);
		addFluidTopQuad(builder, matrix, pos, height, sprite, 1.015F, 0.100F * intensity, red, green, blue);
		addFluidTopQuad(builder, matrix, pos, height, sprite, 0.998F, 0.160F * intensity, 255, 22 + (int) (25.0F * intensity), 4);
		return true;
	}

	/**
	 * Builds a flat horizontal square centred on the block, 0.006 above the fluid surface so it
	 * does not z-fight. The whole sprite is stretched over it with no flow direction. Size 1.040
	 * makes half 0.52, so the sheet reaches 0.02 past each block edge.
	 */
	private static void addFluidTopQuad(BufferBuilder builder, Matrix4f matrix, BlockPos pos, float height, TextureAtlasSprite sprite, float size, float alpha, int red, int green, int blue) {
		float centerX = pos.getX() + 0.5F;
		float centerZ = pos.getZ() + 0.5F;
		float half = 0.5F * size;
		float y = pos.getY() + height + 0.006F;
		int alphaByte = (int) (clamp(alpha, 0.0F, 1.0F) * 255.0F);
		float u0 = sprite.getU0();
		float u1 = sprite.getU1();
		float v0 = sprite.getV0();
		float v1 = sprite.getV1();
		builder.addVertex(matrix, centerX - half, y, centerZ - half).setUv(u0, v0).setColor(red, green, blue, alphaByte);
		builder.addVertex(matrix, centerX + half, y, centerZ - half).setUv(u1, v0).setColor(red, green, blue, alphaByte);
		builder.addVertex(matrix, centerX + half, y, centerZ + half).setUv(u1, v1).setColor(red, green, blue, alphaByte);
		builder.addVertex(matrix, centerX - half, y, centerZ + half).setUv(u0, v1).setColor(red, green, blue, alphaByte);
	}

	/**
	 * Chooses up to eight camera-facing quads, then for each arc picks quad arc % count. For
	 * example, 5 arcs on 3 quads use quads 0, 1, 2, 0, 1. At electricity 50, power is 0.5, halo
	 * alpha is 0.115 times a flicker between 0.8 and 1.0, and core alpha is 0.90. All randomness
	 * comes from one seeded Random, so adding or reordering draws changes every later arc.
	 */
	private static void renderElectricity(Minecraft minecraft, Matrix4f matrix, Level level, BlockPos pos, BlockState state, float electricity, long gameTime, Vec3 cameraPos) {
		BakedModel model = minecraft.getModelManager().getBlockModelShaper().getBlockModel(state);

		if (model == null || model.isCustomRenderer())
			return;

		int arcCount = getElectricArcCount(electricity);
		float power = clamp(electricity / ELECTRIC_MAX, 0.0F, 1.0F);
		float flicker = 0.90F + 0.10F * (float) Math.sin(gameTime * 0.55D + pos.getX() * 0.73D + pos.getY() * 0.37D + pos.getZ() * 0.61D);
		float haloAlpha = (0.055F + 0.120F * power) * flicker;
		float coreAlpha = 0.82F + 0.16F * power;
		// Seed changes every 3 ticks so the arcs jump in steps instead of every frame
		Random random = new Random(pos.asLong() ^ ((gameTime / 3L) * 341873128712L));
		List<BakedQuad> surfaces = collectElectricSurfaces(model, state, pos, cameraPos);

		if (surfaces.isEmpty())
			return;

		MultiBufferSource.BufferSource bufferSource = minecraft.renderBuffers().bufferSource();
		int drawnArcs = 0;

		for (int arc = 0; arc < arcCount; arc++) {
			BakedQuad surface = surfaces.get(arc % surfaces.size());
			// A null path means every attempt hit transparent texels; that arc is skipped and the
			// rest still draw.
			Vec3[] path = createModelArc(surface, pos, random, electricity);

			if (path == null)
				continue;

			drawLineStrip(bufferSource, ELECTRIC_HALO, matrix, path, 55, 190, 255, haloAlpha);
			drawLineStrip(bufferSource, ELECTRIC_CORE, matrix, path, 235, 252, 255, coreAlpha);
			drawnArcs++;

			// From 60 up, arcs 0, 2 and 4 get a three-point side branch that starts at the path's
			// fourth point (index 3). A failed branch skips only the branch, since the main arc is
			// already drawn.
			if (electricity >= 60.0F && arc % 2 == 0) {
				Vec3 branchStart = path[path.length / 2];
				Vec3 branchMiddle = createModelBranchMiddle(surface, pos, branchStart, random);
				Vec3 branchEnd = createModelBranchEnd(surface, pos, branchMiddle, random);

				if (branchMiddle == null || branchEnd == null)
					continue;

				Vec3[] branch = new Vec3[] {branchStart, branchMiddle, branchEnd};
				drawLineStrip(bufferSource, ELECTRIC_HALO, matrix, branch, 50, 180, 255, haloAlpha * 0.75F);
				drawLineStrip(bufferSource, ELECTRIC_CORE, matrix, branch, 235, 252, 255, coreAlpha * 0.85F);
			}
		}
	}

	/**
	 * Step table: under 5 gives 1 arc, under 15 gives 2, under 30 gives 3, under 60 gives 4, and
	 * anything higher gives 5. For example, 20 gives 3.
	 */
	private static int getElectricArcCount(float electricity) {
		if (electricity < 5.0F)
			return 1;
		if (electricity < 15.0F)
			return 2;
		if (electricity < 30.0F)
			return 3;
		if (electricity < 60.0F)
			return 4;
		return 5;
	}

	/**
	 * Quads are rejected when they are degenerate, too small, or face away beyond a dot product of
	 * -0.20. The rest are scored as facing × 3 + min(area, 1) × 0.5. A full face looking straight
	 * at the camera scores 3.5; one at facing 0.5 scores 2.0. The sort is descending, and the top
	 * MAX_ELECTRIC_SURFACES are kept.
	 */
	private static List<BakedQuad> collectElectricSurfaces(BakedModel model, BlockState state, BlockPos pos, Vec3 cameraPos) {
		List<BakedQuad> all = new ArrayList<>();
		// The model seed is recreated per call, so the same random variant is chosen as in the
		// glow pass.
		all.addAll(model.getQuads(state, null, RandomSource.create(state.getSeed(pos))));

		for (Direction side : Direction.values()) {
			all.addAll(model.getQuads(state, side, RandomSource.create(state.getSeed(pos))));
		}

		List<SurfaceScore> scored = new ArrayList<>();

		// Prefer quads facing the camera, with larger quads slightly favoured
		for (BakedQuad quad : all) {
			Vec3[] corners = getQuadCorners(quad, pos);

			if (corners == null)
				continue;

			Vec3 normal = getQuadNormal(corners);

			if (normal.lengthSqr() < 1.0E-6D)
				continue;

			Vec3 center = average(corners);
			Vec3 toCamera = cameraPos.subtract(center);
			double distance = toCamera.length();

			if (distance < 0.001D)
				continue;

			toCamera = toCamera.scale(1.0D / distance);
			double facing = normal.dot(toCamera);

			if (facing < -0.20D)
				continue;

			double area = getQuadArea(corners);

			if (area < 0.00005D)
				continue;

			double score = facing * 3.0D + Math.min(area, 1.0D) * 0.5D;
			scored.add(new SurfaceScore(quad, score));
		}

		scored.sort((a, b) -> Double.compare(b.score, a.score));
		List<BakedQuad> result = new ArrayList<>();
		int count = Math.min(MAX_ELECTRIC_SURFACES, scored.size());

		for (int i = 0; i < count; i++) {
			result.add(scored.get(i).quad);
		}

		return result;
	}

	/**
	 * Plain mean of the points; here it is only called with the four corners of a quad.
	 */
	private static Vec3 average(Vec3[] points) {
		Vec3 result = Vec3.ZERO;

		for (Vec3 point : points) {
			result = result.add(point);
		}

		return result.scale(1.0D / points.length);
	}

	/**
	 * Splits the quad along the 0-2 diagonal into two triangles and adds their areas; a unit
	 * square gives 0.5 + 0.5 = 1.
	 */
	private static double getQuadArea(Vec3[] p) {
		double first = p[1].subtract(p[0]).cross(p[2].subtract(p[0])).length() * 0.5D;
		double second = p[3].subtract(p[0]).cross(p[2].subtract(p[0])).length() * 0.5D;
		return first + second;
	}

	/**
	 * Works in quad-local coordinates, with u along corner 0→1 and v along corner 0→3. The start
	 * point lies in 0.12..0.80 and the end is offset by up to half the spread, where spread runs
	 * from 0.16 to 0.32 as power rises. The six points are evenly spaced; the four inner ones are
	 * jittered by up to half of perturb, which runs from 0.026 to 0.065. Each point is lifted
	 * 0.012 along the normal so it sits just above the face.
	 */
	private static Vec3[] createModelArc(BakedQuad quad, BlockPos pos, Random random, float electricity) {
		Vec3[] corners = getQuadCorners(quad, pos);

		if (corners == null)
			return null;

		TextureAtlasSprite sprite = quad.getSprite();
		float spread = 0.16F + 0.16F * clamp(electricity / ELECTRIC_MAX, 0.0F, 1.0F);
		Vec3 normal = getQuadNormal(corners);

		// Retry until the whole path lies on opaque texture pixels
		for (int attempt = 0; attempt < ARC_GENERATION_ATTEMPTS; attempt++) {
			float u1 = 0.12F + random.nextFloat() * 0.68F;
			float v1 = 0.12F + random.nextFloat() * 0.68F;
			float u2 = clamp(u1 + (random.nextFloat() - 0.5F) * spread, 0.08F, 0.92F);
			float v2 = clamp(v1 + (random.nextFloat() - 0.5F) * spread, 0.08F, 0.92F);
			Vec3[] path = new Vec3[6];
			boolean valid = true;

			for (int i = 0; i < path.length; i++) {
				float t = (float) i / (float) (path.length - 1);
				float u = lerp(u1, u2, t);
				float v = lerp(v1, v2, t);

				if (i != 0 && i != path.length - 1) {
					float perturb = 0.065F * (0.40F + 0.60F * clamp(electricity / ELECTRIC_MAX, 0.0F, 1.0F));
					u += (random.nextFloat() - 0.5F) * perturb;
					v += (random.nextFloat() - 0.5F) * perturb;
				}

				u = clamp(u, 0.03F, 0.97F);
				v = clamp(v, 0.03F, 0.97F);

				// A quad without a sprite skips the opacity check and accepts any path.
				if (sprite != null && !isTexturePointVisible(sprite, quad, u, v)) {
					valid = false;
					break;
				}

				path[i] = bilerpQuad(corners, u, v).add(normal.scale(0.012D));
			}

			if (valid)
				return path;
		}

		return null;
	}

	/**
	 * Bilinear blend of the four corners: (0, 0) gives corner 0, (1, 0) corner 1, (1, 1) corner 2
	 * and (0, 1) corner 3.
	 */
	private static Vec3 bilerpQuad(Vec3[] p, float u, float v) {
		Vec3 a = p[0].scale((1.0F - u) * (1.0F - v));
		Vec3 b = p[1].scale(u * (1.0F - v));
		Vec3 c = p[2].scale(u * v);
		Vec3 d = p[3].scale((1.0F - u) * v);
		return a.add(b).add(c).add(d);
	}

	/**
	 * Returns true when it cannot decide, so short vertex data or a zero-size sprite never block
	 * an arc. It blends the four vertex UVs to get the atlas UV at (u, v), rescales that into the
	 * sprite's own 0..1 range, and picks a pixel. For a 16-pixel-wide sprite, localU 0.5 selects
	 * column 8. Only the first animation frame (index 0) is tested.
	 */
	private static boolean isTexturePointVisible(TextureAtlasSprite sprite, BakedQuad quad, float u, float v) {
		int[] data = quad.getVertices();

		if (data.length < 32)
			return true;

		float[] atlasU = new float[4];
		float[] atlasV = new float[4];

		for (int i = 0; i < 4; i++) {
			int base = i * 8;
			atlasU[i] = Float.intBitsToFloat(data[base + 4]);
			atlasV[i] = Float.intBitsToFloat(data[base + 5]);
		}

		// Map the quad-local point to atlas UV, then to a pixel of the sprite
		float actualU = bilerpFloat(atlasU, u, v);
		float actualV = bilerpFloat(atlasV, u, v);
		float minU = sprite.getU0();
		float maxU = sprite.getU1();
		float minV = sprite.getV0();
		float maxV = sprite.getV1();
		float width = maxU - minU;
		float height = maxV - minV;

		if (width <= 0.00001F || height <= 0.00001F)
			return true;

		float localU = clamp((actualU - minU) / width, 0.0F, 1.0F);
		float localV = clamp((actualV - minV) / height, 0.0F, 1.0F);
		int textureWidth = sprite.contents().width();
		int textureHeight = sprite.contents().height();
		int pixelX = clampInt((int) (localU * textureWidth), 0, textureWidth - 1);
		int pixelY = clampInt((int) (localV * textureHeight), 0, textureHeight - 1);
		return !sprite.contents().isTransparent(0, pixelX, pixelY);
	}

	private static float bilerpFloat(float[] p, float u, float v) {
		return p[0] * (1.0F - u) * (1.0F - v) + p[1] * u * (1.0F - v) + p[2] * u * v + p[3] * (1.0F - u) * v;
	}

	/**
	 * Normal from the cross product of edges 0→1 and 0→2, so its sign follows the quad's vertex
	 * winding.
	 */
	private static Vec3 getQuadNormal(Vec3[] corners) {
		Vec3 a = corners[1].subtract(corners[0]);
		Vec3 b = corners[2].subtract(corners[0]);
		return a.cross(b).normalize();
	}

	/**
	 * Moves the branch start by up to ±0.10 along unit vectors of edges 0→1 and 0→3, plus another
	 * 0.012 along the normal. Since the start is already 0.012 up, the middle sits about 0.024
	 * above the face. Returns null when either edge is degenerate.
	 */
	private static Vec3 createModelBranchMiddle(BakedQuad quad, BlockPos pos, Vec3 start, Random random) {
		Vec3[] corners = getQuadCorners(quad, pos);

		if (corners == null)
			return null;

		Vec3 normal = getQuadNormal(corners);
		Vec3 edgeA = corners[1].subtract(corners[0]);
		Vec3 edgeB = corners[3].subtract(corners[0]);

		if (edgeA.lengthSqr() < 1.0E-6D || edgeB.lengthSqr() < 1.0E-6D)
			return null;

		edgeA = edgeA.normalize();
		edgeB = edgeB.normalize();
		return start.add(edgeA.scale((random.nextFloat() - 0.5D) * 0.20D)).add(edgeB.scale((random.nextFloat() - 0.5D) * 0.20D)).add(normal.scale(0.012D));
	}

	/**
	 * Same idea as the middle point but smaller, up to ±0.08, along edges 1→2 and 2→3, lifted a
	 * further 0.012. A null middle passes straight through as null.
	 */
	private static Vec3 createModelBranchEnd(BakedQuad quad, BlockPos pos, Vec3 middle, Random random) {
		if (middle == null)
			return null;

		Vec3[] corners = getQuadCorners(quad, pos);

		if (corners == null)
			return null;

		Vec3 edgeA = corners[2].subtract(corners[1]);
		Vec3 edgeB = corners[3].subtract(corners[2]);

		if (edgeA.lengthSqr() < 1.0E-6D || edgeB.lengthSqr() < 1.0E-6D)
			return null;

		edgeA = edgeA.normalize();
		edgeB = edgeB.normalize();
		Vec3 normal = getQuadNormal(corners);
		return middle.add(edgeA.scale((random.nextFloat() - 0.5D) * 0.16D)).add(edgeB.scale((random.nextFloat() - 0.5D) * 0.16D)).add(normal.scale(0.012D));
	}

	/**
	 * Reads the first four vertex positions at a stride of 8 ints, as quad-local floats, and
	 * offsets them by the block position into world coordinates. Returns null when the data is
	 * shorter than four vertices.
	 */
	private static Vec3[] getQuadCorners(BakedQuad quad, BlockPos pos) {
		int[] data = quad.getVertices();

		if (data.length < 32)
			return null;

		Vec3[] result = new Vec3[4];

		for (int i = 0; i < 4; i++) {
			int base = i * 8;
			float x = Float.intBitsToFloat(data[base]);
			float y = Float.intBitsToFloat(data[base + 1]);
			float z = Float.intBitsToFloat(data[base + 2]);
			result[i] = new Vec3(pos.getX() + x, pos.getY() + y, pos.getZ() + z);
		}

		return result;
	}

	/**
	 * Skips strips with fewer than two points or alpha at or below 0.001. Every vertex gets only a
	 * position and a color, matching the line-strip render types.
	 */
	private static void drawLineStrip(MultiBufferSource.BufferSource bufferSource, RenderType renderType, Matrix4f matrix, Vec3[] points, int red, int green, int blue, float alpha) {
		if (points.length < 2 || alpha <= 0.001F)
			return;

		VertexConsumer consumer = bufferSource.getBuffer(renderType);
		int alphaByte = (int) (clamp(alpha, 0.0F, 1.0F) * 255.0F);

		for (Vec3 point : points) {
			consumer.addVertex(matrix, (float) point.x, (float) point.y, (float) point.z).setColor(red, green, blue, alphaByte);
		}

		// Each strip is flushed on its own so separate arcs are not joined together
		bufferSource.endBatch(renderType);
	}

	/**
	 * Measured from the block centre; 484 is 22 squared. A block 20 along x and 10 along y from
	 * the camera gives 400 + 100 = 500, which is out of range.
	 */
	private static boolean isInRenderDistance(BlockPos pos, Vec3 cameraPos) {
		double dx = pos.getX() + 0.5D - cameraPos.x;
		double dy = pos.getY() + 0.5D - cameraPos.y;
		double dz = pos.getZ() + 0.5D - cameraPos.z;
		double distanceSq = dx * dx + dy * dy + dz * dz;
		return distanceSq <= 484.0D;
	}

	/**
	 * Pairs a quad with its score so the list can be sorted and the quads read back in order.
	 */
	private record SurfaceScore(BakedQuad quad, double score) {
	}

	/**
	 * Classic 3x² − 2x³ easing on a clamped input; 0.25 maps to 0.15625 and 0.5 maps to 0.5.
	 */
	private static float smoothStep(float value) {
		float x = clamp(value, 0.0F, 1.0F);
		return x * x * (3.0F - 2.0F * x);
	}

	private static float lerp(float a, float b, float t) {
		return a + (b - a) * t;
	}

	/**
	 * Bounds are inclusive, and min must not exceed max, or max wins.
	 */
	private static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	private static int clampInt(int value, int min, int max) {
		return Math.max(min, Math.min(max, value));
	}
}
