/*
 * Every fourth server tick, in each level that has players, scans a box around each player for
 * fire. Soul fire is turned into ordinary fire, and fire standing on netherrack, soul sand or soul
 * soil is recorded as a permanent source. Recorded positions are relit with fresh fire whenever
 * they are air and not under rain, and they are dropped once the block below stops being one of
 * those bases. Breaking a fire block removes its position from the set, and the level's set is
 * removed once it is empty.
 */
package net.mcreator.physiccore.fire;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.SoulFireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.BlockEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "physiccore", bus = EventBusSubscriber.Bus.GAME)
public final class FireSourceManager {
    private static final int CHECK_INTERVAL = 4;
    /**
     * Both radii are inclusive, so each player's box covers 21 × 15 × 21 = 6615 positions per
     * scan.
     */
    private static final int HORIZONTAL_RADIUS = 10;
    private static final int VERTICAL_RADIUS = 7;

    private static final Map<ServerLevel, Set<BlockPos>> INFINITE_FIRES = new WeakHashMap<>();

    /**
     * Runs independently of FireSmolderManager's timer.
     */
    private static int tickCounter = 0;

    private FireSourceManager() {
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        tickCounter++;

        if (tickCounter < CHECK_INTERVAL) {
            return;
        }

        tickCounter = 0;

        MinecraftServer server = event.getServer();

        for (ServerLevel level : server.getAllLevels()) {
            // Levels without players skip both discovery and maintenance, so their sources are not
            // relit.
            if (level.players().isEmpty()) {
                continue;
            }

            Set<BlockPos> sources = INFINITE_FIRES.computeIfAbsent(level, ignored -> new HashSet<>());

            discoverSpecialFires(level, sources);
            maintainInfiniteFires(level, sources);
        }
    }

    private static void discoverSpecialFires(ServerLevel level, Set<BlockPos> sources) {
        // Shared across players, so positions where their boxes overlap are read only once per
        // scan.
        Set<BlockPos> alreadyChecked = new HashSet<>();

        for (ServerPlayer player : level.players()) {
            BlockPos center = player.blockPosition();

            for (int x = center.getX() - HORIZONTAL_RADIUS; x <= center.getX() + HORIZONTAL_RADIUS; x++) {
                for (int y = center.getY() - VERTICAL_RADIUS; y <= center.getY() + VERTICAL_RADIUS; y++) {
                    for (int z = center.getZ() - HORIZONTAL_RADIUS; z <= center.getZ() + HORIZONTAL_RADIUS; z++) {
                        BlockPos pos = new BlockPos(x, y, z);

                        if (!alreadyChecked.add(pos)) {
                            continue;
                        }

                        BlockState state = level.getBlockState(pos);

                        // Soul fire is always replaced with ordinary fire, but its position is
                        // recorded only when it sits on soul sand or soul soil.
                        if (state.getBlock() instanceof SoulFireBlock) {
                            if (isSoulBase(level.getBlockState(pos.below()))) {
                                sources.add(pos.immutable());
                            }

                            level.setBlock(pos, createCustomFireState(), Block.UPDATE_ALL);
                            continue;
                        }

                        if (state.getBlock() instanceof FireBlock) {
                            if (isInfiniteBase(level.getBlockState(pos.below()))) {
                                sources.add(pos.immutable());
                            }
                        }
                    }
                }
            }
        }
    }

    private static void maintainInfiniteFires(ServerLevel level, Set<BlockPos> sources) {
        Iterator<BlockPos> iterator = sources.iterator();

        while (iterator.hasNext()) {
            BlockPos pos = iterator.next();

            // Unloaded positions keep their entry but are not read or relit.
            if (!level.hasChunkAt(pos)) {
                continue;
            }

            // The base is checked before the fire itself, so a position is forgotten as soon as
            // the block below changes, even while it is still burning.
            if (!isInfiniteBase(level.getBlockState(pos.below()))) {
                iterator.remove();
                continue;
            }

            BlockState current = level.getBlockState(pos);

            if (current.getBlock() instanceof FireBlock) {
                continue;
            }

            // Any other block in the spot prevents relighting but keeps the entry.
            if (!current.isAir()) {
                continue;
            }

            if (level.isRainingAt(pos)) {
                continue;
            }

            level.setBlock(pos, createCustomFireState(), Block.UPDATE_ALL);
        }
    }

    private static boolean isInfiniteBase(BlockState state) {
        return state.is(Blocks.NETHERRACK)
                || state.is(Blocks.SOUL_SAND)
                || state.is(Blocks.SOUL_SOIL);
    }

    private static boolean isSoulBase(BlockState state) {
        return state.is(Blocks.SOUL_SAND)
                || state.is(Blocks.SOUL_SOIL);
    }

    private static BlockState createCustomFireState() {
        // Fresh fire starts at age 0 with the UP property set.
        return Blocks.FIRE.defaultBlockState()
                .setValue(FireBlock.AGE, 0)
                .setValue(FireBlock.UP, true);
    }

    @SubscribeEvent
    public static void onBlockBreak(BlockEvent.BreakEvent event) {
        if (!(event.getLevel() instanceof ServerLevel level)) {
            return;
        }

        // Both fire kinds pass this check because a recorded position can hold either one.
        if (!(event.getState().getBlock() instanceof FireBlock)
                && !(event.getState().getBlock() instanceof SoulFireBlock)) {
            return;
        }

        Set<BlockPos> sources = INFINITE_FIRES.get(level);

        if (sources == null) {
            return;
        }

        // Removing the entry stops maintainInfiniteFires from relighting this position.
        sources.remove(event.getPos().immutable());

        if (sources.isEmpty()) {
            // The tick handler recreates the set through computeIfAbsent when that level is
            // processed again.
            INFINITE_FIRES.remove(level);
        }
    }
}
