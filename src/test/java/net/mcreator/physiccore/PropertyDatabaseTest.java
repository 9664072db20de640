/*
 * Checks the JSON property files the mod writes under config/physiccore. Items and blocks are
 * classified when the host starts, edits to the files survive a reload, missing entries are
 * restored, and an unreadable file is rewritten with its old text kept beside it.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.mcreator.physiccore.procedures.PropertyCoreInitProcedure;
import net.neoforged.fml.host.ExampleHost;
import org.junit.jupiter.api.Test;

class PropertyDatabaseTest {
    private static final Path ITEMS = Path.of("config/physiccore/dropped_items_properties.json");
    private static final Path BLOCKS = Path.of("config/physiccore/physic_block_properties.json");
    private static final Path BROKEN = Path.of("config/physiccore/physic_block_properties.json.broken");

    /**
     * Reads one string field from one entry of a JSON file, for example the weight of
     * minecraft:feather.
     */
    private static String get(Path file, String id, String key) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject().getAsJsonObject(id).get(key).getAsString();
    }

    @Test
    void classifiesAtLoadKeepsEditsAndRewritesBrokenFileKeepingItsCopy() throws Exception {
        ExampleHost.start();
        assertEquals("LIGHT", get(ITEMS, "minecraft:feather", "weight"));
        assertEquals("HEAVY", get(ITEMS, "minecraft:iron_ingot", "weight"));
        assertEquals("HIGH", get(BLOCKS, "minecraft:oak_planks", "fire"));
        assertEquals("HIGH", get(BLOCKS, "minecraft:iron_block", "electric"));

        // The files as first written are saved here, so the finally block can put them back for
        // other tests.
        String items = Files.readString(ITEMS);
        String blocks = Files.readString(BLOCKS);
        try {
            JsonObject edited = JsonParser.parseString(items).getAsJsonObject();
            edited.getAsJsonObject("minecraft:feather").addProperty("weight", "HEAVY");
            edited.remove("minecraft:apple");
            Files.writeString(ITEMS, edited.toString());
            Files.writeString(BLOCKS, "{ broken");
            // Reloading must keep the edited feather, restore the removed apple as NORMAL and
            // rebuild the broken blocks file from scratch.
            PropertyCoreInitProcedure.execute();
            assertEquals("HEAVY", get(ITEMS, "minecraft:feather", "weight"));
            assertEquals("NORMAL", get(ITEMS, "minecraft:apple", "weight"));
            assertEquals("LOW", get(BLOCKS, "minecraft:stone", "fire"));
            assertEquals("LOW", get(BLOCKS, "minecraft:glass", "electric"));
            // The unreadable text must be preserved exactly in the .broken copy.
            assertEquals("{ broken", Files.readString(BROKEN));
        } finally {
            Files.writeString(ITEMS, items);
            Files.writeString(BLOCKS, blocks);
            Files.deleteIfExists(BROKEN);
        }
    }
}
