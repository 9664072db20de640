/*
 * Every tenth server tick, scans a 17 by 11 by 17 box around each player in each level that has
 * players. It tries to set fire next to any fuel block whose temperature reaches its ignition
 * point. The temperature comes from TemperatureManager and the threshold from FireMaterialProfile,
 * raised when rain falls on the block. A hot block first tries the air above it, then its four
 * horizontal neighbours, and the first air spot without fluid that FireManager.igniteAt accepts
 * ends the attempt.
 */
package net.mcreator.physiccore.fire;

import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.FireBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(
    modid = "physiccore",
    bus = EventBusSubscriber.Bus.GAME
)
public final class FireIgnition {

    private static final int CHECK_INTERVAL = 10;

    private static final int HORIZONTAL_RADIUS = 8;
    private static final int VERTICAL_RADIUS = 5;

    private static final float RAIN_IGNITION_PENALTY = 15.0F;

    /**
     * A single static counter advanced once per server tick. It is not kept per level, so all
     * levels are scanned in the same tick.
     */
    private static int timer = 0;

    private FireIgnition() {}

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        timer++;

        if(timer < CHECK_INTERVAL) {
            return;
        }

        timer = 0;

        for(ServerLevel level : event.getServer().getAllLevels()) {
            if(level.players().isEmpty()) {
                continue;
            }

            for(ServerPlayer player : level.players()) {
                checkAroundPlayer(level, player);
            }
        }
    }

    private static void checkAroundPlayer(ServerLevel level, ServerPlayer player) {
        // The box is scanned once per player, so blocks shared by nearby players are checked more
        // than once, at 17 * 11 * 17 = 3179 positions per player.
        BlockPos center = BlockPos.containing(player.getX(), player.getY(), player.getZ());

        for(int x = center.getX() - HORIZONTAL_RADIUS; x <= center.getX() + HORIZONTAL_RADIUS; x++) {
            for(int y = center.getY() - VERTICAL_RADIUS; y <= center.getY() + VERTICAL_RADIUS; y++) {
                for(int z = center.getZ() - HORIZONTAL_RADIUS; z <= center.getZ() + HORIZONTAL_RADIUS; z++) {
                    BlockPos materialPos = new BlockPos(x, y, z);
                    BlockState materialState = level.getBlockState(materialPos);

                    // Fire blocks themselves are skipped, so only blocks that could feed a fire
                    // are tested.
                    if(materialState.getBlock() instanceof FireBlock) {
                        continue;
                    }

                    FireMaterialProfile profile = FireMaterialProfile.get(materialState);

                    if(!profile.isFuel()) {
                        continue;
                    }

                    float temperature = getTemperature(level, materialPos);
                    float ignitionTemperature = profile.getIgnitionTemperature();

                    // Rain raises the threshold by 15, scaled by the share the material does not
                    // resist. Logs go from 45 to 45 + 15 * 0.60 = 54, and flowers from 62 to 62 +
                    // 15 * 0.96 = 76.4. Rain falls on the block's top, so the space above it is checked.
                    if(level.isRainingAt(materialPos.above())) {
                        ignitionTemperature += RAIN_IGNITION_PENALTY * (1.0F - profile.getRainResistance());
                    }

                    if(temperature < ignitionTemperature) {
                        continue;
                    }

                    // The boolean result is not used, and the scan continues over the rest of the
                    // box either way.
                    tryIgniteAroundMaterial(level, materialPos);
                }
            }
        }
    }

    private static float getTemperature(ServerLevel level, BlockPos pos) {
        try {
            return (float) TemperatureManager.getTemperatureAt(level, pos);
        } catch(Exception ignored) {
            return 20.0F;
        }
    }

    /**
     * Returns true as soon as one neighbour is ignited, trying up, north, south, west and east in
     * that order. The block below is never tried.
     */
    private static boolean tryIgniteAroundMaterial(ServerLevel level, BlockPos materialPos) {
        // Prioridad a la cara superior: más natural para leña, hojas y lana.
        BlockPos upPos = materialPos.above();
        if(tryIgnite(level, upPos)) {
            return true;
        }

        // Caras laterales como segundo intento.
        Direction[] directions = {
            Direction.NORTH,
            Direction.SOUTH,
            Direction.WEST,
            Direction.EAST
        };

        for(Direction direction : directions) {
            BlockPos firePos = materialPos.relative(direction);

            if(tryIgnite(level, firePos)) {
                return true;
            }
        }

        return false;
    }

    private static boolean tryIgnite(ServerLevel level, BlockPos firePos) {
        // The target must be air and hold no fluid, otherwise false is returned without calling
        // FireManager.
        if(!level.getBlockState(firePos).isAir()) {
            return false;
        }

        if(!level.getFluidState(firePos).isEmpty()) {
            return false;
        }

        return FireManager.igniteAt(level, firePos);
    }
}
