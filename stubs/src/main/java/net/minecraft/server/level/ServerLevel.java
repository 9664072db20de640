// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.level.storage.LevelStorage;

public class ServerLevel extends Level {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage;
    private final Map<String, Integer> particlesSent = new TreeMap<>();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, LevelStorage storage) {
        super(dimension, storage.world(dimension), server.registryAccess());
        this.server = server;
        this.dataStorage = new DimensionDataStorage(storage.savedData(dimension), server.registryAccess());
    }

    public MinecraftServer getServer() {
        return server;
    }

    public GameRules getGameRules() {
        return server.getGameRules();
    }

    public DimensionDataStorage getDataStorage() {
        return dataStorage;
    }

    public List<ServerPlayer> players() {
        List<ServerPlayer> players = new ArrayList<>();
        for (Entity entity : getEntities()) {
            if (entity instanceof ServerPlayer player && !player.isRemoved()) {
                players.add(player);
            }
        }
        return players;
    }

    /**
     * Counts the particles sent per type, so a run can print them; returns the players reached.
     */
    public <T extends ParticleOptions> int sendParticles(T type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        // No packet is sent here: the count is only tallied per type, and the result counts every
        // live player in the level, where the game counts only players near enough to receive it.
        particlesSent.merge(type.toString(), count, Integer::sum);
        return players().size();
    }

    public Map<String, Integer> getParticlesSent() {
        return particlesSent;
    }

    /**
     * Advances the game time, then ticks each entity, counting its tick first.
     */
    public void tick() {
        setGameTime(getGameTime() + 1);
        for (Entity entity : new ArrayList<>(getEntities())) {
            if (!entity.isRemoved()) {
                entity.tickCount++;
                entity.tick();
            }
        }
        getEntities().removeIf(Entity::isRemoved);
    }
}
