/*
 * Builds two JSON property databases under config/physiccore at mod common setup, one keyed by
 * item id and one by block id. Each file is loaded first, every registered item and block is
 * scanned, and only ids missing from the loaded object are passed to the item or block classifier,
 * so entries already on disk (including hand edits) are never replaced. Both objects are then
 * sorted by key, written back pretty-printed, and per-kind counts are printed. The order load,
 * scan, sort, save matters: the saved file holds exactly the loaded entries plus those added in
 * this run.
 */
package net.mcreator.physiccore.procedures;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.TreeMap;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;

/**
 * Subscribing on the mod bus is what delivers FMLCommonSetupEvent to init.
 */
@EventBusSubscriber(bus = EventBusSubscriber.Bus.MOD)
public class PropertyCoreInitProcedure {

	/**
	 * Pretty printing keeps the saved databases readable and editable by hand; the same instance
	 * parses them on load.
	 */
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final String MOD_ID = "physiccore";

	@SubscribeEvent
	public static void init(FMLCommonSetupEvent event) {
		// enqueueWork defers the scan until after parallel mod setup and runs it on the main
		// thread, so the registry reads happen in one place.
		event.enqueueWork(() -> execute());
	}

	/**
	 * Entry point callable without an event; the event argument is not used by the private
	 * overload.
	 */
	public static void execute() {
		execute(null);
	}

	/**
	 * Any return before the saves leaves both files as they were on disk.
	 */
	private static void execute(@Nullable Event event) {
		System.out.println();
		System.out.println("========== PHYSIC CORE ==========");
		System.out.println("Property Core initialization started.");
		System.out.println();

		Path configDir = Paths.get("config", MOD_ID);
		Path itemPath = configDir.resolve("dropped_items_properties.json");
		Path blockPath = configDir.resolve("physic_block_properties.json");

		try {
			// If the directory cannot be created, the method stops before loading, so nothing is
			// written or classified.
			Files.createDirectories(configDir);
		} catch (IOException e) {
			System.err.println("[PHYSIC CORE] Could not create config directory.");
			e.printStackTrace();
			return;
		}

		// A missing, blank or unparsable file yields an empty object. The save below then writes
		// only what this run classifies; an unparsable file is first copied beside it as .broken.
		JsonObject itemProperties = loadJson(itemPath);
		JsonObject blockProperties = loadJson(blockPath);

		System.out.println("[PHYSIC CORE] Scanning registered items...");

		int itemsTotal = 0;
		int itemsAlreadyKnown = 0;
		int itemsAssigned = 0;
		int itemsFailed = 0;

		// Every registry key adds one to the total, and each lands in exactly one of known,
		// assigned or failed, so Total equals their sum.
		for (ResourceLocation itemId : BuiltInRegistries.ITEM.keySet()) {
			itemsTotal++;

			Item item = BuiltInRegistries.ITEM.get(itemId);

			if (item == null) {
				itemsFailed++;
				System.err.println("[PHYSIC CORE] Item registry returned null: " + itemId);
				continue;
			}

			String itemIdString = itemId.toString();

			// This presence check makes reruns incremental: an id is classified only once, and
			// removing its key from the file makes the next start classify it again.
			if (itemProperties.has(itemIdString)) {
				itemsAlreadyKnown++;
				continue;
			}

			System.out.println("[PHYSIC CORE] New item: " + itemIdString);

			// Catching per id keeps one failing classification from stopping the scan; failed ids
			// stay absent and are retried on the next start.
			try {
				JsonObject properties = PropertyItemClassifier.classify(item, itemId);

				if (properties != null) {
					itemProperties.add(itemIdString, properties);
					itemsAssigned++;
					System.out.println("[PHYSIC CORE] Assigned item: " + itemIdString + " -> " + properties);
				} else {
					itemsFailed++;
					System.err.println("[PHYSIC CORE] Classifier returned null for item: " + itemIdString);
				}
			} catch (Exception e) {
				itemsFailed++;
				System.err.println("[PHYSIC CORE] Error classifying item: " + itemIdString);
				e.printStackTrace();
			}
		}

		System.out.println();
		System.out.println("[PHYSIC CORE] Scanning registered blocks...");

		int blocksTotal = 0;
		int blocksAlreadyKnown = 0;
		int blocksAssigned = 0;
		int blocksFailed = 0;

		for (ResourceLocation blockId : BuiltInRegistries.BLOCK.keySet()) {
			blocksTotal++;

			Block block = BuiltInRegistries.BLOCK.get(blockId);

			if (block == null) {
				blocksFailed++;
				System.err.println("[PHYSIC CORE] Block registry returned null: " + blockId);
				continue;
			}

			String blockIdString = blockId.toString();

			if (blockProperties.has(blockIdString)) {
				blocksAlreadyKnown++;
				continue;
			}

			System.out.println("[PHYSIC CORE] New block: " + blockIdString);

			try {
				JsonObject properties = PropertyBlockClassifier.classify(block, blockId);

				if (properties != null) {
					blockProperties.add(blockIdString, properties);
					blocksAssigned++;
					System.out.println("[PHYSIC CORE] Assigned block: " + blockIdString + " -> " + properties);
				} else {
					blocksFailed++;
					System.err.println("[PHYSIC CORE] Classifier returned null for block: " + blockIdString);
				}
			} catch (Exception e) {
				blocksFailed++;
				System.err.println("[PHYSIC CORE] Error classifying block: " + blockIdString);
				e.printStackTrace();
			}
		}

		// Sorting gives a stable key order in the saved file, for example minecraft:apple before
		// minecraft:stone.
		itemProperties = sortJsonObject(itemProperties);
		blockProperties = sortJsonObject(blockProperties);

		// Both files are written even when nothing new was assigned, which rewrites them in
		// sorted, pretty-printed form.
		saveJson(itemPath, itemProperties);
		saveJson(blockPath, blockProperties);

		// Final known equals loaded entries plus assigned ones; keys for ids that are no longer
		// registered are kept, since nothing is removed.
		int itemsFinalKnown = itemProperties.size();
		int blocksFinalKnown = blockProperties.size();

		System.out.println();
		System.out.println("========== PROPERTY CORE RESULT ==========");
		System.out.println();

		System.out.println("ITEMS");
		System.out.println("Total:        " + itemsTotal);
		System.out.println("Already known: " + itemsAlreadyKnown);
		System.out.println("Assigned:     " + itemsAssigned);
		System.out.println("Failed:       " + itemsFailed);
		System.out.println("Final known:  " + itemsFinalKnown);

		System.out.println();
		System.out.println("BLOCKS");
		System.out.println("Total:        " + blocksTotal);
		System.out.println("Already known: " + blocksAlreadyKnown);
		System.out.println("Assigned:     " + blocksAssigned);
		System.out.println("Failed:       " + blocksFailed);
		System.out.println("Final known:  " + blocksFinalKnown);

		System.out.println();
		System.out.println("Item database:");
		System.out.println(itemPath.toAbsolutePath());

		System.out.println();
		System.out.println("Block database:");
		System.out.println(blockPath.toAbsolutePath());

		System.out.println();
		System.out.println("Property Core initialization finished.");
		System.out.println("===========================================");
		System.out.println();
	}

	/**
	 * A missing file is created as {} right away; blank content or a JSON null literal yields an
	 * empty object without writing; any read or parse failure is logged and also yields an empty
	 * object.
	 */
	private static JsonObject loadJson(Path path) {
		try {
			if (!Files.exists(path)) {
				JsonObject empty = new JsonObject();
				saveJson(path, empty);
				return empty;
			}

			String content = Files.readString(path, StandardCharsets.UTF_8);

			if (content == null || content.trim().isEmpty()) {
				return new JsonObject();
			}

			// Content that is valid JSON but not an object, such as an array, throws here and
			// takes the catch branch.
			JsonObject json = GSON.fromJson(content, JsonObject.class);

			if (json == null) {
				return new JsonObject();
			}

			return json;
		} catch (Exception e) {
			System.err.println("[PHYSIC CORE] Could not load database:");
			System.err.println(path.toAbsolutePath());
			e.printStackTrace();
			// The save that follows rewrites the file, so its entries are kept here to be mended.
			Path broken = path.resolveSibling(path.getFileName() + ".broken");
			try {
				// REPLACE_EXISTING means each failed load overwrites the .broken copy from an
				// earlier failure.
				Files.copy(path, broken, StandardCopyOption.REPLACE_EXISTING);
				System.err.println("[PHYSIC CORE] Its entries are kept in " + broken.toAbsolutePath());
			} catch (IOException copyError) {
				copyError.printStackTrace();
			}
			return new JsonObject();
		}
	}

	/**
	 * Failures are only logged, so the caller goes on and still prints its summary even when a
	 * save did not succeed.
	 */
	private static void saveJson(Path path, JsonObject json) {
		try {
			if (path.getParent() != null) {
				Files.createDirectories(path.getParent());
			}

			// The whole file is replaced by the serialized object each time.
			Files.writeString(path, GSON.toJson(json), StandardCharsets.UTF_8);
		} catch (IOException e) {
			System.err.println("[PHYSIC CORE] Could not save database:");
			System.err.println(path.toAbsolutePath());
			e.printStackTrace();
		}
	}

	/**
	 * Rebuilds the object with keys in TreeMap's natural String order (case-sensitive, by
	 * character code); the values are the same element objects, placed under the new object.
	 */
	private static JsonObject sortJsonObject(JsonObject original) {
		TreeMap<String, JsonElement> sorted = new TreeMap<>();

		for (Map.Entry<String, JsonElement> entry : original.entrySet()) {
			sorted.put(entry.getKey(), entry.getValue());
		}

		JsonObject result = new JsonObject();

		for (Map.Entry<String, JsonElement> entry : sorted.entrySet()) {
			result.add(entry.getKey(), entry.getValue());
		}

		return result;
	}
}
