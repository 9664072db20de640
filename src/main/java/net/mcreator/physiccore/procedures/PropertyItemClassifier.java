/*
 * Assigns an item a weight of LIGHT, NORMAL or HEAVY from heuristics and returns it as {"weight":
 * NAME}. classify adds fixed points to three independent scores from the item's tags, substrings
 * of its registry path, data components on its default stack, its class, and its default stack
 * size; rules don't exclude each other, so one item can score in several columns. chooseWeight
 * then picks the strict highest score, falling back to NORMAL. containsAny matches tag names
 * exactly or as parents, and containsAnyWord matches substrings.
 */
package net.mcreator.physiccore.procedures;

import com.google.gson.JsonObject;

import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ProjectileWeaponItem;
import net.minecraft.world.item.TieredItem;
import net.minecraft.world.level.block.Block;

public class PropertyItemClassifier {

	/**
	 * The constant name is what gets stored in the JSON, so renaming a constant changes the values
	 * written for new items.
	 */
	private enum Weight {
		LIGHT,
		NORMAL,
		HEAVY
	}

	/**
	 * Never returns null and keeps no state between calls.
	 */
	public static JsonObject classify(Item item, ResourceLocation itemId) {
		int lightScore = 0;
		int normalScore = 0;
		int heavyScore = 0;

		// Only the path part is used, so items from different namespaces with the same path score
		// the same on name rules.
		String path = itemId.getPath().toLowerCase(Locale.ROOT);

		ItemStack stack = item.getDefaultInstance();
		// Tags are lowercased so they compare against the lowercase wanted lists below.
		Set<String> tags = new HashSet<>();

		try {
			Holder<Item> holder = item.builtInRegistryHolder();

			holder.tags().forEach(tagKey -> {
				ResourceLocation tagLocation = tagKey.location();
				tags.add(tagLocation.toString().toLowerCase(Locale.ROOT));
			});
		} catch (Exception ignored) {
			// Items whose holder cannot be read are scored without tags.
		}

		// ------------------------------------------------------------
		// 1. FOOD
		// ------------------------------------------------------------

		if (stack.get(DataComponents.FOOD) != null) {
			normalScore += 8;
		}

		if (containsAny(tags,
				"minecraft:foods",
				"c:foods",
				"c:food"
		)) {
			normalScore += 6;
		}

		// Substring matching means a path like golden_carrot hits carrot here and gold in the
		// metal rule, scoring in both columns.
		if (containsAnyWord(path,
				"food",
				"bread",
				"cake",
				"cookie",
				"meat",
				"beef",
				"pork",
				"mutton",
				"chicken",
				"fish",
				"cod",
				"salmon",
				"carrot",
				"potato",
				"apple",
				"melon",
				"berry",
				"stew",
				"soup"
		)) {
			normalScore += 3;
		}

		// ------------------------------------------------------------
		// 2. SEEDS, FLOWERS, PLANTS, FIBERS
		// ------------------------------------------------------------

		if (containsAny(tags,
				"minecraft:seeds",
				"minecraft:saplings",
				"minecraft:flowers",
				"minecraft:leaves",
				"minecraft:small_flowers",
				"c:seeds",
				"c:plants",
				"c:saplings"
		)) {
			// Each rule fires at most once however many listed tags match, since containsAny
			// returns on the first hit.
			lightScore += 8;
		}

		if (containsAnyWord(path,
				"seed",
				"seeds",
				"sapling",
				"flower",
				"petal",
				"leaf",
				"leaves",
				"grass",
				"fern",
				"vine",
				"mushroom",
				"kelp",
				"seagrass"
		)) {
			lightScore += 4;
		}

		if (containsAnyWord(path,
				"feather",
				"paper",
				"string",
				"silk",
				"wool",
				"cotton",
				"fiber",
				"carpet"
		)) {
			lightScore += 8;
		}

		if (containsAny(tags,
				"minecraft:wool",
				"minecraft:carpets",
				"c:wool",
				"c:fibers",
				"c:string"
		)) {
			lightScore += 6;
		}

		// ------------------------------------------------------------
		// 3. DUSTS AND FINE MATERIALS
		// ------------------------------------------------------------

		if (containsAny(tags,
				"c:dusts",
				"c:dusts/redstone"
		)) {
			lightScore += 5;
		}

		if (containsAnyWord(path,
				"dust",
				"powder",
				"ash",
				"flour"
		)) {
			lightScore += 4;
		}

		// ------------------------------------------------------------
		// 4. GEMS
		// ------------------------------------------------------------

		if (containsAny(tags,
				"c:gems",
				"c:gems/diamond",
				"c:gems/emerald",
				"c:gems/amethyst"
		)) {
			heavyScore += 7;
		}

		if (containsAnyWord(path,
				"diamond",
				"emerald",
				"amethyst",
				"ruby",
				"sapphire",
				"gem"
		)) {
			heavyScore += 6;
		}

		// ------------------------------------------------------------
		// 5. METAL AND HEAVY MATERIALS
		// ------------------------------------------------------------

		if (containsAny(tags,
				"c:ingots",
				"c:nuggets",
				"c:raw_materials",
				"c:storage_blocks",
				"c:ores",
				"c:metal",
				"c:metals",
				"c:plates",
				"c:gears"
		)) {
			heavyScore += 10;
		}

		if (containsAnyWord(path,
				"iron",
				"gold",
				"copper",
				"netherite",
				"steel",
				"tin",
				"lead",
				"silver",
				"aluminum",
				"aluminium",
				"nickel",
				"bronze",
				"brass",
				"platinum",
				"metal",
				"ingot",
				"nugget",
				"ore",
				"raw_"
		)) {
			heavyScore += 7;
		}

		// ------------------------------------------------------------
		// 6. BLOCK ITEMS
		// ------------------------------------------------------------

		if (item instanceof BlockItem blockItem) {
			Block block = blockItem.getBlock();

			normalScore += 2;

			// The simple class name is lowercased, so a block class named LeavesBlock becomes
			// leavesblock and matches leaves.
			String blockClassName = block.getClass().getSimpleName().toLowerCase(Locale.ROOT);

			if (containsAnyWord(blockClassName,
					"leaves",
					"flower",
					"plant",
					"grass",
					"vine"
			)) {
				lightScore += 5;
			}

			if (containsAnyWord(path,
					"block",
					"log",
					"wood",
					"planks",
					"stone",
					"brick",
					"brick",
					"concrete",
					"deepslate",
					"basalt",
					"obsidian"
			)) {
				heavyScore += 3;
			}

			if (containsAny(tags,
					"c:storage_blocks",
					"c:storage_blocks/iron",
					"c:storage_blocks/gold",
					"c:storage_blocks/copper"
			)) {
				// These tags also fall under c:storage_blocks in section 5, so such a block item
				// gains 10 there and 10 here.
				heavyScore += 10;
			}
		}

		// ------------------------------------------------------------
		// 7. TOOLS, WEAPONS, ARMOR
		// ------------------------------------------------------------

		if (stack.get(DataComponents.TOOL) != null) {
			heavyScore += 3;
		}

		if (item instanceof TieredItem) {
			heavyScore += 5;
		}

		if (item instanceof ArmorItem) {
			heavyScore += 4;
		}

		if (item instanceof ProjectileWeaponItem) {
			normalScore += 2;
		}

		// 500 or more adds 3, 100 to 499 adds 1, and below 100 or no durability adds nothing.
		Integer maxDamage = stack.get(DataComponents.MAX_DAMAGE);

		if (maxDamage != null) {
			if (maxDamage >= 500) {
				heavyScore += 3;
			} else if (maxDamage >= 100) {
				heavyScore += 1;
			}
		}

		// ------------------------------------------------------------
		// 8. FIRE RESISTANCE AND STACK SIZE HINTS
		// ------------------------------------------------------------

		if (stack.get(DataComponents.FIRE_RESISTANT) != null &&
				containsAnyWord(path,
						"netherite",
						"metal",
						"ingot",
						"gold",
						"iron",
						"steel"
				)) {
			heavyScore += 3;
		}

		// A stack size of 16 or less adds 1 to heavy, 64 or more adds 1 to light, and 17 to 63
		// adds nothing.
		int maxStackSize = item.getDefaultMaxStackSize();

		if (maxStackSize <= 16) {
			heavyScore += 1;
		} else if (maxStackSize >= 64) {
			lightScore += 1;
		}

		// ------------------------------------------------------------
		// 9. SPECIAL NAME EXCEPTIONS
		// ------------------------------------------------------------

		if (containsAnyWord(path,
				"feather",
				"snowball",
				"egg",
				"seeds",
				"seed"
		)) {
			// A path containing seeds also contains seed, but the rule still adds 5 only once.
			lightScore += 5;
		}

		if (containsAnyWord(path,
				"anvil",
				"block",
				"obsidian",
				"ancient_debris",
				"netherite",
				"lodestone"
		)) {
			// A block item whose path contains block gains 3 in section 6 and 5 here, 8 in total
			// from its name.
			heavyScore += 5;
		}

		// ------------------------------------------------------------
		// FINAL DECISION
		// ------------------------------------------------------------

		Weight weight = chooseWeight(lightScore, normalScore, heavyScore);

		JsonObject data = new JsonObject();
		data.addProperty("weight", weight.name());

		return data;
	}

	/**
	 * Only a strict maximum wins: heavy 8, light 8, normal 2 gives NORMAL, as does all zeros;
	 * heavy 9, light 8 gives HEAVY.
	 */
	private static Weight chooseWeight(int light, int normal, int heavy) {
		if (heavy > normal && heavy > light) {
			return Weight.HEAVY;
		}

		if (light > normal && light > heavy) {
			return Weight.LIGHT;
		}

		return Weight.NORMAL;
	}

	/**
	 * A wanted tag matches itself or any child under it: c:gems matches c:gems/diamond but not
	 * c:gemstones. An empty tag set always gives false.
	 */
	private static boolean containsAny(Set<String> tags, String... wanted) {
		for (String tag : wanted) {
			String normalized = tag.toLowerCase(Locale.ROOT);

			for (String existing : tags) {
				if (existing.equals(normalized) || existing.startsWith(normalized + "/")) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Both the text and each word are lowercased, and any occurrence counts, not only whole words.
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
