// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.server;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.MappedRegistry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelStorage;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.LevelEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * The integrated server: the overworld and the nether on a save, ticked in the game's order.
 */
public class MinecraftServer {
    /**
     * Registries here hold blocks, items, sounds and damage types only, with damage types read
     * straight from JSON on the class path rather than through the game's data pack loading.
     */
    private final RegistryAccess registryAccess = new RegistryAccess();
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final ServerTickRateManager tickRateManager = new ServerTickRateManager();
    private final LevelStorage storage;

    public MinecraftServer(LevelStorage storage) {
        this.storage = storage;
        registryAccess.add(BuiltInRegistries.BLOCK);
        registryAccess.add(BuiltInRegistries.ITEM);
        registryAccess.add(BuiltInRegistries.SOUND_EVENT);
        registryAccess.add(loadDamageTypes());
        for (ResourceKey<Level> dimension : List.of(Level.OVERWORLD, Level.NETHER)) {
            ServerLevel level = new ServerLevel(this, dimension, storage);
            levels.put(dimension, level);
            NeoForge.EVENT_BUS.post(new LevelEvent.Load(level));
        }
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public GameRules getGameRules() {
        return storage.gameRules();
    }

    public ServerTickRateManager tickRateManager() {
        return tickRateManager;
    }

    public ServerLevel overworld() {
        return levels.get(Level.OVERWORLD);
    }

    public ServerLevel getLevel(ResourceKey<Level> dimension) {
        return levels.get(dimension);
    }

    public Iterable<ServerLevel> getAllLevels() {
        return Collections.unmodifiableCollection(levels.values());
    }

    public void tickServer() {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        List<ServerPlayer> players = new ArrayList<>();
        for (ServerLevel level : levels.values()) {
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Pre(level));
            level.tick();
            NeoForge.EVENT_BUS.post(new LevelTickEvent.Post(level));
            players.addAll(level.players());
        }
        for (ServerPlayer player : players) {
            // Only the Post player event is posted, once per player after every level has ticked,
            // where NeoForge posts Pre and Post around each player's own tick.
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
        tickRateManager.tick();
    }

    /**
     * Saves every level's data and closes the levels.
     */
    public void stopServer() {
        // Only each level's saved data is written, not chunks or players as in the game, before
        // the unload event.
        for (ServerLevel level : levels.values()) {
            level.getDataStorage().save();
            NeoForge.EVENT_BUS.post(new LevelEvent.Unload(level));
        }
    }

    /**
     * Damage types from data/<namespace>/damage_type/*.json on the class path.
     */
    private static MappedRegistry<DamageType> loadDamageTypes() {
        MappedRegistry<DamageType> registry = new MappedRegistry<>(Registries.DAMAGE_TYPE, null);
        try {
            for (URL root : Collections.list(MinecraftServer.class.getClassLoader().getResources("data"))) {
                for (String entry : listEntries(root)) {
                    String[] parts = entry.split("/");
                    if (parts.length == 3 && parts[1].equals("damage_type") && parts[2].endsWith(".json")) {
                        try (InputStream in = MinecraftServer.class.getClassLoader().getResourceAsStream("data/" + entry)) {
                            JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                            DamageType type = new DamageType(json.get("message_id").getAsString(), json.get("exhaustion").getAsFloat());
                            registry.register(ResourceLocation.fromNamespaceAndPath(parts[0], parts[2].replace(".json", "")), type);
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Could not read damage types", e);
        }
        return registry;
    }

    private static List<String> listEntries(URL root) throws IOException, URISyntaxException {
        List<String> entries = new ArrayList<>();
        if (root.getProtocol().equals("jar")) {
            try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("data/")).forEach(n -> entries.add(n.substring(5)));
            }
        } else {
            Path dir = Path.of(root.toURI());
            try (Stream<Path> files = Files.walk(dir)) {
                files.filter(Files::isRegularFile).forEach(f -> entries.add(dir.relativize(f).toString().replace('\\', '/')));
            }
        }
        return entries;
    }
}
