// Stand-in for the game's world save: kept in memory, so a server restarted on the same
// LevelStorage finds its blocks, time, weather and saved data again.
package net.minecraft.world.level.storage;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;

public class LevelStorage {
    private final Map<ResourceKey<Level>, Level.WorldData> worlds = new HashMap<>();
    private final Map<ResourceKey<Level>, Map<String, CompoundTag>> savedData = new HashMap<>();

    private GameRules gameRules;

    public GameRules gameRules() {
        if (gameRules == null) {
            gameRules = new GameRules();
        }
        return gameRules;
    }

    public Level.WorldData world(ResourceKey<Level> dimension) {
        return worlds.computeIfAbsent(dimension, key -> new Level.WorldData());
    }

    public Map<String, CompoundTag> savedData(ResourceKey<Level> dimension) {
        return savedData.computeIfAbsent(dimension, key -> new HashMap<>());
    }
}
