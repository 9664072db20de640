/*
 * Estimates electric, heat and fire levels for a block from its registry path, its block tags and
 * its class's simple name. Each category keeps three scores (low, normal and high). Every matched
 * material group adds points to them, and `chooseLevel` picks a strict winner. The result is a
 * JSON object whose "electric", "heat" and "fire" keys each hold LOW, NORMAL or HIGH.
 */
package net.mcreator.physiccore.procedures;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

public class PropertyBlockClassifier {
	private enum Level {
		LOW, NORMAL, HIGH
	}

	public static JsonObject classify(Block block, ResourceLocation id) {
		int electricLow = 0;
		int electricNormal = 0;
		int electricHigh = 0;

		int heatLow = 0;
		int heatNormal = 0;
		int heatHigh = 0;

		int fireLow = 0;
		int fireNormal = 0;
		int fireHigh = 0;

		// Only the path is used and the namespace is ignored. Matching is by substring, so "ice"
		// or "tin" matches any path that contains those letters.
		String path = id.getPath().toLowerCase(Locale.ROOT);
		String className = block.getClass().getSimpleName().toLowerCase(Locale.ROOT);

		Set<String> tags = new HashSet<>();

		// If reading the tags throws, the tag set stays empty and classification rests on the path
		// and class name alone.
		try {
			Holder<Block> holder = block.builtInRegistryHolder();
			holder.tags().forEach(tag -> {
				ResourceLocation tagId = tag.location();
				tags.add(tagId.toString().toLowerCase(Locale.ROOT));
			});
		} catch (Exception ignored) {
		}

		// Baseline weight so a category needs clear evidence to move away from NORMAL.
		electricNormal += 3;
		heatNormal += 3;
		fireNormal += 3;

		// Tag checks accept an exact tag or any sub-tag such as "c:ores/iron". For example,
		// "iron_block" matches metal and gives electric HIGH (12 over 3), heat HIGH (10 over 3)
		// and fire LOW (8 over 3).
		boolean metal = containsAny(tags,
				"c:storage_blocks",
				"c:ores",
				"c:metal",
				"c:metals"
		) || containsAnyWord(path,
				"iron", "gold", "copper", "steel", "tin", "lead",
				"silver", "aluminum", "aluminium", "nickel",
				"bronze", "brass", "platinum", "metal"
		);

		if (metal) {
			electricHigh += 12;
			heatHigh += 10;
			fireLow += 8;
		}

		boolean stone = containsAny(tags,
				"minecraft:stone_ore_replaceables",
				"c:stone",
				"c:stones"
		) || containsAnyWord(path,
				"stone", "cobblestone", "deepslate", "granite",
				"diorite", "andesite", "basalt", "tuff",
				"slate", "calcite", "dripstone"
		);

		if (stone) {
			electricLow += 7;
			heatNormal += 5;
			fireLow += 7;
		}

		boolean glass = containsAny(tags,
				"c:glass"
		) || containsAnyWord(path,
				"glass", "glass_pane"
		);

		if (glass) {
			electricLow += 10;
			heatNormal += 7;
			fireLow += 10;
		}

		boolean wood = containsAny(tags,
				"minecraft:logs",
				"minecraft:planks",
				"minecraft:wooden_slabs",
				"minecraft:wooden_stairs",
				"minecraft:wooden_fences",
				"c:logs",
				"c:wood",
				"c:wooden"
		) || containsAnyWord(path,
				"wood", "log", "planks", "plank",
				"wooden", "stripped"
		);

		// For example, "oak_log" matches "log", giving electric LOW (12 over 3), heat LOW (6 over
		// 3) and fire HIGH (12 over 3).
		if (wood) {
			electricLow += 12;
			heatLow += 6;
			fireHigh += 12;
		}

		boolean plant = containsAny(tags,
				"minecraft:leaves",
				"minecraft:flowers",
				"minecraft:saplings",
				"minecraft:small_flowers",
				"c:plants"
		) || containsAnyWord(path,
				"leaves", "leaf", "flower", "plant",
				"sapling", "grass", "fern", "vine",
				"mushroom", "bush"
		);

		if (plant) {
			electricLow += 10;
			heatLow += 5;
			fireHigh += 14;
		}

		boolean cloth = containsAny(tags,
				"minecraft:wool",
				"minecraft:carpets",
				"c:wool"
		) || containsAnyWord(path,
				"wool", "carpet", "cloth", "fabric"
		);

		if (cloth) {
			electricLow += 10;
			heatLow += 7;
			fireHigh += 12;
		}

		if (containsAnyWord(path,
				"concrete"
		)) {
			electricLow += 8;
			heatNormal += 7;
			fireLow += 8;
		}

		if (containsAnyWord(path,
				"brick", "bricks"
		)) {
			electricLow += 7;
			heatNormal += 6;
			fireLow += 9;
		}

		if (containsAnyWord(path,
				"obsidian", "ancient_debris", "netherite"
		)) {
			electricLow += 8;
			heatHigh += 8;
			fireLow += 12;
		}

		// Groups stack because matching is by substring. "redstone_block" also matches "stone", so
		// its electric score is low 7, normal 3 and high 15, giving HIGH. Its heat is normal 8
		// (NORMAL) and its fire is low 7 (LOW).
		if (containsAnyWord(path,
				"redstone", "redstone_ore", "redstone_block"
		)) {
			electricHigh += 15;
		}

		if (containsAnyWord(path,
				"ice", "snow", "powder_snow"
		)) {
			electricLow += 5;
			heatLow += 12;
			fireLow += 10;
		}

		if (containsAnyWord(path,
				"water"
		)) {
			electricNormal += 4;
			heatNormal += 4;
			fireLow += 15;
		}

		if (containsAnyWord(path,
				"lava"
		)) {
			electricNormal += 4;
			heatHigh += 15;
			fireLow += 15;
		}

		if (containsAnyWord(path,
				"fire", "soul_fire"
		)) {
			heatHigh += 15;
			fireHigh += 15;
			electricNormal += 2;
		}

		if (containsAnyWord(path,
				"tnt"
		)) {
			electricNormal += 3;
			heatNormal += 3;
			fireHigh += 14;
		}

		if (containsAnyWord(path,
				"sponge"
		)) {
			electricLow += 6;
			heatLow += 5;
			fireNormal += 4;
		}

		if (containsAnyWord(path,
				"sculk"
		)) {
			electricNormal += 4;
			heatLow += 3;
			fireNormal += 2;
		}

		// Class-name checks add to any path or tag matches; they do not replace them.
		if (className.contains("leaves")) {
			electricLow += 5;
			heatLow += 4;
			fireHigh += 8;
		}

		if (className.contains("glass")) {
			electricLow += 5;
			heatNormal += 4;
			fireLow += 5;
		}

		Level electric = chooseLevel(electricLow, electricNormal, electricHigh);
		Level heat = chooseLevel(heatLow, heatNormal, heatHigh);
		Level fire = chooseLevel(fireLow, fireNormal, fireHigh);

		JsonObject json = new JsonObject();
		json.addProperty("electric", electric.name());
		json.addProperty("heat", heat.name());
		json.addProperty("fire", fire.name());
		return json;
	}

	/**
	 * A level wins only if it is strictly greater than both others, so any tie falls back to
	 * NORMAL. For example, low 5 against normal 5, or low 10 against high 10 with normal 3, both
	 * give NORMAL.
	 */
	private static Level chooseLevel(int low, int normal, int high) {
		if (high > normal && high > low) {
			return Level.HIGH;
		}

		if (low > normal && low > high) {
			return Level.LOW;
		}

		return Level.NORMAL;
	}

	private static boolean containsAny(Set<String> values, String... wanted) {
		for (String value : wanted) {
			String normalized = value.toLowerCase(Locale.ROOT);
			for (String actual : values) {
				// The "/" suffix lets a parent tag such as "c:ores" match nested tags without
				// matching unrelated tags that merely share a prefix.
				if (actual.equals(normalized) || actual.startsWith(normalized + "/")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * This is a plain substring test, with no word boundaries.
	 */
	private static boolean containsAnyWord(String text, String... words) {
		String normalized = text.toLowerCase(Locale.ROOT);

		for (String word : words) {
			if (normalized.contains(word.toLowerCase(Locale.ROOT))) {
				return true;
			}
		}

		return false;
	}
}
