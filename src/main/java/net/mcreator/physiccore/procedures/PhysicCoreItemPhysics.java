/*
 * Adjusts the motion of dropped item entities according to a per-item weight class (light, normal
 * or heavy) read from a JSON config file. Each public apply method reads the entity's current
 * delta movement, scales it or adds to it, and writes it back. `applyWaterCurrentResistance` and
 * `applyBounce` compare against a movement the caller captured earlier. Weights are loaded lazily
 * into a shared static map on the first lookup, and `reloadProperties` empties it so the next
 * lookup reads the file again.
 */
package net.mcreator.physiccore.procedures;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.FluidTags;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.Vec3;

public final class PhysicCoreItemPhysics {
	/**
	 * Selects which constant of each family applies. Items absent from the config, or with an
	 * unrecognised value, count as NORMAL.
	 */
	private enum Weight {
		LIGHT,
		NORMAL,
		HEAVY
	}

	private static final double LIGHT_GRAVITY_MULTIPLIER = 0.75D;
	private static final double NORMAL_GRAVITY_MULTIPLIER = 1.0D;
	private static final double HEAVY_GRAVITY_MULTIPLIER = 1.25D;

	private static final double LIGHT_MASS = 1.0D;
	private static final double NORMAL_MASS = 3.0D;
	private static final double HEAVY_MASS = 7.0D;

	private static final double AIR_DENSITY = 1.0D;
	private static final double AIR_DRAG_COEFFICIENT = 0.45D;
	private static final double MIN_AIR_AREA = 0.02D;
	private static final double MAX_AIR_AREA = 1.0D;

	private static final double WATER_DRAG_LIGHT = 0.78D;
	private static final double WATER_DRAG_NORMAL = 0.88D;
	private static final double WATER_DRAG_HEAVY = 0.94D;

	private static final double LIGHT_BUOYANCY = 1.6D;
	private static final double NORMAL_BUOYANCY = 0.9D;
	private static final double HEAVY_BUOYANCY = 0.35D;
	private static final double SURFACE_VERTICAL_DAMPING = 0.75D;
	private static final double LIGHT_CURRENT_RESPONSE = 1.35D;
	private static final double NORMAL_CURRENT_RESPONSE = 1.0D;
	private static final double HEAVY_CURRENT_RESPONSE = 0.40D;

	private static final double BASE_RESTITUTION = 0.28D;
	private static final double MIN_IMPACT_SPEED = 0.12D;
	private static final double MIN_BOUNCE_SPEED = 0.045D;
	private static final double GROUND_FRICTION = 0.84D;

	/**
	 * This is a relative path, so it is resolved against the process's working directory.
	 */
	private static final Path PROPERTY_FILE = Path.of("config", "physiccore", "dropped_items_properties.json");
	/**
	 * Keys are full item registry ids in "namespace:path" form, matching the top-level keys of the
	 * JSON file.
	 */
	private static final Map<String, Weight> WEIGHT_CACHE = new HashMap<>();
	private static boolean propertiesLoaded = false;

	private PhysicCoreItemPhysics() {
	}

	public static double getGravityMultiplier(ItemEntity entity) {
		return switch (getWeight(entity)) {
			case LIGHT -> LIGHT_GRAVITY_MULTIPLIER;
			case HEAVY -> HEAVY_GRAVITY_MULTIPLIER;
			default -> NORMAL_GRAVITY_MULTIPLIER;
		};
	}

	public static void applyAirResistance(ItemEntity entity) {
		// Air drag is skipped in water and on the ground; water motion is handled by
		// `applyWaterPhysics` instead.
		if (entity.isInWaterOrBubble() || entity.onGround()) {
			return;
		}

		Vec3 velocity = entity.getDeltaMovement();
		double speedSqr = velocity.lengthSqr();
		if (speedSqr < 1.0E-8D) {
			return;
		}

		Weight weight = getWeight(entity);
		double mass = getMass(weight);
		double projectedArea = entity.getBbWidth() * entity.getBbHeight();
		// Projected area is bounding-box width times height, clamped to 0.02–1.0 so tiny or huge
		// boxes do not give extreme drag.
		projectedArea = Math.max(MIN_AIR_AREA, Math.min(MAX_AIR_AREA, projectedArea));

		// Quadratic drag is divided by mass. For example, a normal item (mass 3) with a 0.25 by
		// 0.25 box and speed squared 1 gets drag 0.5·1·0.45·0.0625·1 = 0.0140625. That gives
		// acceleration 0.0046875 and a factor of about 0.9953.
		double dragForce = 0.5D * AIR_DENSITY * AIR_DRAG_COEFFICIENT * projectedArea * speedSqr;
		double acceleration = dragForce / mass;

		double factor = 1.0D / (1.0D + acceleration);
		// The clamp means one call removes at most 30% and at least 0.1% of the speed.
		factor = Math.max(0.70D, Math.min(0.999D, factor));

		entity.setDeltaMovement(velocity.x * factor, velocity.y * factor, velocity.z * factor);
	}

	public static void applyWaterPhysics(ItemEntity entity) {
		double waterHeight = entity.getFluidHeight(FluidTags.WATER);
		if (waterHeight <= 0.0D) {
			return;
		}

		Weight weight = getWeight(entity);
		Vec3 velocity = entity.getDeltaMovement();
		double drag = switch (weight) {
			case LIGHT -> WATER_DRAG_LIGHT;
			case HEAVY -> WATER_DRAG_HEAVY;
			default -> WATER_DRAG_NORMAL;
		};

		double x = velocity.x * drag;
		double z = velocity.z * drag;
		// All three axes get the same weight-based drag each call; heavier items keep more of
		// their speed (0.94 against 0.78).
		double y = velocity.y * drag;

		double gravity = entity.getGravity();
		// The fraction of the item's height under water.
		double submerged = Math.max(0.0D, Math.min(1.0D, waterHeight / entity.getBbHeight()));
		double buoyancyMultiplier = switch (weight) {
			case LIGHT -> LIGHT_BUOYANCY;
			case HEAVY -> HEAVY_BUOYANCY;
			default -> NORMAL_BUOYANCY;
		};

		// Buoyancy scales with the submerged fraction. With gravity 0.04 and full submersion, a
		// light item gains 0.064 − 0.04 = +0.024 and rises. A normal item gets −0.004 and sinks
		// slowly, and a heavy item gets −0.026.
		double buoyantAcceleration = gravity * buoyancyMultiplier * submerged;
		double verticalAcceleration = buoyantAcceleration - gravity;
		y += verticalAcceleration;

		// When the fluid height is under 0.55, upward speed is cut to 75%, so a rising item slows
		// near the surface.
		if (waterHeight < 0.55D && y > 0.0D) {
			y *= SURFACE_VERTICAL_DAMPING;
		}

		// Vertical speed is clamped to ±0.45 so that buoyancy and gravity cannot build up runaway
		// speeds.
		y = Math.max(-0.45D, Math.min(0.45D, y));

		entity.setDeltaMovement(x, y, z);
	}

	/**
	 * Only the change the current made is rescaled, so `movementBeforeCurrent` must be captured
	 * before the current is applied. For example, a push of (0.1, 0, 0) on a heavy item becomes
	 * 0.04, and on a light item it becomes 0.135.
	 */
	public static void applyWaterCurrentResistance(ItemEntity entity, Vec3 movementBeforeCurrent) {
		if (entity == null || movementBeforeCurrent == null) {
			return;
		}

		if (entity.getFluidHeight(FluidTags.WATER) <= 0.0D) {
			return;
		}

		Vec3 movementAfterCurrent = entity.getDeltaMovement();
		Vec3 currentPush = movementAfterCurrent.subtract(movementBeforeCurrent);
		if (currentPush.lengthSqr() < 1.0E-12D) {
			return;
		}

		double response = switch (getWeight(entity)) {
			case LIGHT -> LIGHT_CURRENT_RESPONSE;
			case HEAVY -> HEAVY_CURRENT_RESPONSE;
			default -> NORMAL_CURRENT_RESPONSE;
		};

		Vec3 modifiedCurrent = currentPush.scale(response);
		Vec3 finalMovement = movementBeforeCurrent.add(modifiedCurrent);
		entity.setDeltaMovement(finalMovement);
	}

	public static void applyBounce(ItemEntity entity, Vec3 movementBeforeTick) {
		// The impact speed comes from the caller's pre-tick movement. Only landings from above
		// that fall faster than 0.12 are handled.
		if (!entity.verticalCollisionBelow) {
			return;
		}

		if (movementBeforeTick.y >= -MIN_IMPACT_SPEED) {
			return;
		}

		double incomingVerticalSpeed = -movementBeforeTick.y;
		// At 0.5 incoming speed the bounce is 0.14. At 0.15 it would be 0.042, which is below
		// 0.045, so the item settles with zero vertical speed. Horizontal friction applies in both
		// cases.
		double bounceSpeed = incomingVerticalSpeed * BASE_RESTITUTION;

		if (bounceSpeed < MIN_BOUNCE_SPEED) {
			Vec3 current = entity.getDeltaMovement();
			entity.setDeltaMovement(current.x * GROUND_FRICTION, 0.0D, current.z * GROUND_FRICTION);
			return;
		}

		Vec3 current = entity.getDeltaMovement();
		entity.setDeltaMovement(current.x * GROUND_FRICTION, bounceSpeed, current.z * GROUND_FRICTION);
		// The ground flag is cleared because the item now moves upward again.
		entity.setOnGround(false);
	}

	private static double getMass(Weight weight) {
		return switch (weight) {
			case LIGHT -> LIGHT_MASS;
			case HEAVY -> HEAVY_MASS;
			default -> NORMAL_MASS;
		};
	}

	/**
	 * Null entities, empty stacks and items without a registry key resolve to NORMAL without
	 * touching the config file.
	 */
	private static Weight getWeight(ItemEntity entity) {
		if (entity == null || entity.getItem().isEmpty()) {
			return Weight.NORMAL;
		}

		ResourceLocation id = BuiltInRegistries.ITEM.getKey(entity.getItem().getItem());
		if (id == null) {
			return Weight.NORMAL;
		}

		loadPropertiesIfNecessary();
		return WEIGHT_CACHE.getOrDefault(id.toString(), Weight.NORMAL);
	}

	/**
	 * The file is read once. A missing file leaves the map empty but still marks it loaded. Any
	 * read or parse exception is swallowed, keeping entries stored before it, and the flag is
	 * still set, so the file is not read again until `reloadProperties` is called.
	 */
	private static void loadPropertiesIfNecessary() {
		if (propertiesLoaded) {
			return;
		}

		WEIGHT_CACHE.clear();
		if (!Files.exists(PROPERTY_FILE)) {
			propertiesLoaded = true;
			return;
		}

		try {
			String json = Files.readString(PROPERTY_FILE);
			JsonObject root = JsonParser.parseString(json).getAsJsonObject();
			for (Map.Entry<String, JsonElement> entry : root.entrySet()) {
				if (!entry.getValue().isJsonObject()) {
					continue;
				}

				JsonObject properties = entry.getValue().getAsJsonObject();
				if (!properties.has("weight")) {
					continue;
				}

				// Matching is case-insensitive. Any value other than LIGHT or HEAVY is stored as
				// NORMAL. Entries that are not objects, or that lack "weight", are skipped and so
				// also fall back to NORMAL.
				String weight = properties.get("weight").getAsString().toUpperCase(Locale.ROOT);
				Weight parsedWeight = switch (weight) {
					case "LIGHT" -> Weight.LIGHT;
					case "HEAVY" -> Weight.HEAVY;
					default -> Weight.NORMAL;
				};
				WEIGHT_CACHE.put(entry.getKey(), parsedWeight);
			}
		} catch (Exception ignored) {
		}

		propertiesLoaded = true;
	}

	/**
	 * Resets the flag and the map together, so the next `getWeight` call reloads from disk.
	 */
	public static void reloadProperties() {
		propertiesLoaded = false;
		WEIGHT_CACHE.clear();
	}
}
