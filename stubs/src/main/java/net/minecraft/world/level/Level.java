// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.phys.AABB;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

/**
 * A level: a block state per position (air where none is set), its entities, time and weather.
 */
public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("overworld"));
    public static final ResourceKey<Level> NETHER = ResourceKey.create(Registries.DIMENSION, ResourceLocation.withDefaultNamespace("the_nether"));
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;

    private final ResourceKey<Level> dimension;
    private final boolean clientSide;
    private final WorldData data;
    private final List<Entity> entities;
    private final RegistryAccess registryAccess;
    private final RandomSource random = RandomSource.create();
    /** Chunks a run unloaded, by chunk x and z; this level object's own, so a client view keeps none. */
    private final Set<Long> unloadedChunks = new HashSet<>();

    protected Level(ResourceKey<Level> dimension, WorldData data, RegistryAccess registryAccess) {
        this.dimension = dimension;
        this.clientSide = false;
        this.data = data;
        this.entities = new ArrayList<>();
        this.registryAccess = registryAccess;
    }

    /**
     * A level that shows another one: same blocks, entities, time and weather.
     */
    protected Level(Level shown, boolean clientSide) {
        this.dimension = shown.dimension;
        this.clientSide = clientSide;
        this.data = shown.data;
        this.entities = shown.entities;
        this.registryAccess = shown.registryAccess;
    }

    /**
     * What a save keeps of a level: its blocks, game time, weather and biome.
     */
    public static final class WorldData {
        private final Map<BlockPos, BlockState> blocks = new HashMap<>();
        private int topY = MIN_Y;
        private long gameTime;
        private float rainLevel;
        private float thunderLevel;
        private Holder<Biome> biome = Holder.direct(new Biome(0.8F));
    }

    public ResourceKey<Level> dimension() {
        return dimension;
    }

    @Override
    public boolean isClientSide() {
        return clientSide;
    }

    public RegistryAccess registryAccess() {
        return registryAccess;
    }

    public DamageSources damageSources() {
        return new DamageSources(registryAccess);
    }

    public RandomSource getRandom() {
        return random;
    }

    /**
     * Reading a block in an unloaded chunk loads it again, as the game's synchronous chunk load does.
     */
    @Override
    public BlockState getBlockState(BlockPos pos) {
        if (!unloadedChunks.isEmpty()) {
            unloadedChunks.remove(chunkKey(pos));
        }
        BlockState state = data.blocks.get(pos);
        return state == null ? Blocks.AIR.defaultBlockState() : state;
    }

    @Override
    public FluidState getFluidState(BlockPos pos) {
        return getBlockState(pos).getFluidState();
    }

    /**
     * With UPDATE_NEIGHBORS in flags, posts the neighbour notification as the game does.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        if (pos.getY() < MIN_Y || pos.getY() > MAX_Y || getBlockState(pos).equals(state)) {
            return false;
        }
        if (state.isAir()) {
            data.blocks.remove(pos);
        } else {
            data.blocks.put(pos.immutable(), state);
            data.topY = Math.max(data.topY, pos.getY());
        }
        if ((flags & Block.UPDATE_NEIGHBORS) != 0 && !clientSide) {
            NeoForge.EVENT_BUS.post(new BlockEvent.NeighborNotifyEvent(this, pos, state));
        }
        return true;
    }

    public boolean setBlockAndUpdate(BlockPos pos, BlockState state) {
        return setBlock(pos, state, Block.UPDATE_ALL);
    }

    public boolean removeBlock(BlockPos pos, boolean isMoving) {
        return setBlock(pos, getFluidState(pos).isEmpty() ? Blocks.AIR.defaultBlockState() : getBlockState(pos), Block.UPDATE_ALL);
    }

    public boolean destroyBlock(BlockPos pos, boolean dropBlock) {
        return !getBlockState(pos).isAir() && setBlock(pos, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
    }

    public boolean hasChunkAt(BlockPos pos) {
        return pos.getY() >= MIN_Y && pos.getY() <= MAX_Y && !unloadedChunks.contains(chunkKey(pos));
    }

    /**
     * Unloads the chunk holding pos, as when the last player near it walks away; its blocks stay saved.
     */
    public void unloadChunk(BlockPos pos) {
        unloadedChunks.add(chunkKey(pos));
    }

    private static long chunkKey(BlockPos pos) {
        return ((long) (pos.getX() >> 4) << 32) | ((pos.getZ() >> 4) & 0xFFFFFFFFL);
    }

    /**
     * The y above the highest block that blocks motion or holds fluid.
     */
    public int getHeight(Heightmap.Types type, int x, int z) {
        for (int y = data.topY; y >= MIN_Y; y--) {
            BlockState state = getBlockState(new BlockPos(x, y, z));
            if (state.blocksMotion() || !state.getFluidState().isEmpty()) {
                return y + 1;
            }
        }
        return MIN_Y;
    }

    public BlockPos getHeightmapPos(Heightmap.Types type, BlockPos pos) {
        return new BlockPos(pos.getX(), getHeight(type, pos.getX(), pos.getZ()), pos.getZ());
    }

    /**
     * Sky light reaches pos: nothing at or above it has a shape or holds fluid (air, fire and
     * torches let the light through).
     */
    public boolean canSeeSky(BlockPos pos) {
        return pos.getY() >= getHeight(Heightmap.Types.MOTION_BLOCKING, pos.getX(), pos.getZ());
    }

    public Holder<Biome> getBiome(BlockPos pos) {
        return data.biome;
    }

    public void setBiome(Biome biome) {
        data.biome = Holder.direct(biome);
    }

    public long getGameTime() {
        return data.gameTime;
    }

    public void setGameTime(long time) {
        data.gameTime = time;
    }

    public float getRainLevel(float partialTick) {
        return data.rainLevel;
    }

    public float getThunderLevel(float partialTick) {
        return data.thunderLevel * getRainLevel(partialTick);
    }

    public void setRainLevel(float level) {
        data.rainLevel = level;
    }

    public void setThunderLevel(float level) {
        data.thunderLevel = level;
    }

    public boolean isRaining() {
        return getRainLevel(1.0F) > 0.2F;
    }

    public boolean isThundering() {
        return getThunderLevel(1.0F) > 0.9F;
    }

    public boolean isRainingAt(BlockPos pos) {
        return isRaining() && canSeeSky(pos) && getBiome(pos).value().warmEnoughToRain(pos);
    }

    public List<Entity> getEntities() {
        return entities;
    }

    public boolean addFreshEntity(Entity entity) {
        entities.add(entity);
        return true;
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        List<T> found = new ArrayList<>();
        for (Entity entity : entities) {
            if (type.isInstance(entity) && !entity.isRemoved() && entity.getBoundingBox().intersects(area)) {
                found.add(type.cast(entity));
            }
        }
        return found;
    }
}
