/*
 * Exercises the fire simulation: burning fuel turns to smoulder and fire spreads, fire without
 * fuel dies, rain shortens open fires, hot fuel ignites by itself, fire records outlive an
 * unloaded chunk, smoulder relights and burns out, soul fire converts, and particles are sent near
 * the player. Scenes are built directly in the level and driven by host ticks.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import net.mcreator.physiccore.fire.FireManager;
import net.mcreator.physiccore.fire.FireSmolderData;
import net.mcreator.physiccore.fire.FireSmolderManager;
import net.mcreator.physiccore.init.PhysiccoreModGameRules;
import net.mcreator.physiccore.physics.TemperatureManager;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.FireBlock;
import net.neoforged.fml.host.ExampleHost;

import org.junit.jupiter.api.Test;

// Fire code runs on timers shared by every server in the JVM: tick counts leave room for any phase.
class FireTest {
    /**
     * A and B are neighbours along x; C lies six blocks away from A on both axes, on the opposite
     * side of the origin.
     */
    private static final BlockPos A = new BlockPos(3, 63, 3);
    private static final BlockPos B = new BlockPos(4, 63, 3);
    private static final BlockPos C = new BlockPos(-3, 63, -3);

    /**
     * Puts the given fuel under each listed position and fire on it, so every fire starts out
     * resting on that fuel.
     */
    private static ExampleHost scene(Block fuel, BlockPos... fires) {
        ExampleHost host = ExampleHost.start();
        for (BlockPos fire : fires) {
            host.level.setBlockAndUpdate(fire.below(), fuel.defaultBlockState());
            host.level.setBlockAndUpdate(fire, Blocks.FIRE.defaultBlockState());
        }
        return host;
    }

    private static boolean is(ExampleHost host, BlockPos pos, Block block) {
        return host.level.getBlockState(pos).is(block);
    }

    @Test
    void fireBurnsFuelIntoSmoulderSpreadsAndGoesOutWhenFuelIsGone() {
        // Fire burns on planks at A, and B, a plain plank beside A, gives the fire somewhere to
        // spread.
        ExampleHost host = scene(Blocks.OAK_PLANKS, A.above());
        host.level.setBlockAndUpdate(B, Blocks.OAK_PLANKS.defaultBlockState());
        // Within 240 ticks the planks under the fire must be smouldering and fire must have
        // reached the top of B.
        host.tick(240);
        assertTrue(FireSmolderManager.isSmoldering(host.level, A));
        assertTrue(is(host, B.above(), Blocks.FIRE));
        // By 900 ticks in total both planks and both fires are gone, leaving air at all four
        // positions.
        host.tick(660);
        for (BlockPos pos : new BlockPos[] {A, B, A.above(), B.above()}) {
            assertTrue(host.level.getBlockState(pos).isAir(), pos.toString());
        }
    }

    @Test
    void fireWithoutFuelGoesOutAndIgniteAtNeedsAirBesideFuel() {
        ExampleHost host = scene(Blocks.STONE, A.above());
        host.tick(30);
        assertTrue(host.level.getBlockState(A.above()).isAir());
        // An air spot with stone below and no fuel beside it is refused, so igniteAt returns
        // false.
        assertFalse(FireManager.igniteAt(host.level, A.above()));
        host.level.setBlockAndUpdate(C, Blocks.WHITE_WOOL.defaultBlockState());
        // C is the wool block itself, not air, so lighting there fails, while the air above it
        // succeeds.
        assertFalse(FireManager.igniteAt(host.level, C));
        assertTrue(FireManager.igniteAt(host.level, C.above()));
        // The fire placed by igniteAt must have UP set, which the default fire state does not.
        assertTrue(host.level.getBlockState(C.above()).getValue(FireBlock.UP));
    }

    @Test
    void rainPutsAnOpenFireAndSmoulderOutSooner() {
        // Both fires burn on leaves; the stone at C.above(3) lies two blocks over the fire at
        // C.above() and roofs it against the rain.
        ExampleHost host = scene(Blocks.OAK_LEAVES, A.above(), C.above());
        host.level.setBlockAndUpdate(C.above(3), Blocks.STONE.defaultBlockState());
        BlockPos open = new BlockPos(9, 63, -9), roofed = new BlockPos(-9, 63, 9);
        for (BlockPos pos : List.of(open, roofed)) {
            host.level.setBlockAndUpdate(pos, Blocks.OAK_PLANKS.defaultBlockState());
            FireSmolderManager.startSmoldering(host.level, pos, 110, 0.7F);
        }
        host.level.setBlockAndUpdate(roofed.above(2), Blocks.STONE.defaultBlockState());
        host.level.setRainLevel(1.0F);
        // Under full rain, after 240 ticks the open fire and the open smoulder must be out while
        // their roofed twins still burn.
        host.tick(240);
        assertTrue(host.level.getBlockState(A.above()).isAir());
        assertTrue(is(host, C.above(), Blocks.FIRE));
        assertFalse(FireSmolderManager.isSmoldering(host.level, open));
        assertTrue(FireSmolderManager.isSmoldering(host.level, roofed));
    }

    @Test
    void fuelPastItsIgnitionPointCatchesFire() {
        ExampleHost host = ExampleHost.start();
        host.level.setBlockAndUpdate(A, Blocks.OAK_PLANKS.defaultBlockState());
        host.level.setBlockAndUpdate(C, Blocks.OAK_PLANKS.defaultBlockState());
        // Planks ignite at 45, so 60 is past that point and 40 short of it; only A gets fire above
        // it.
        TemperatureManager.injectTemperature(host.level, A, 60.0D);
        TemperatureManager.injectTemperature(host.level, C, 40.0D);
        host.tick(10);
        assertTrue(is(host, A.above(), Blocks.FIRE));
        assertTrue(host.level.getBlockState(C.above()).isAir());
        // Rain on planks raises their ignition point from 45 to 54.75.
        BlockPos wet = new BlockPos(3, 63, -3);
        host.level.setRainLevel(1.0F);
        host.level.setBlockAndUpdate(wet, Blocks.OAK_PLANKS.defaultBlockState());
        // 50 would ignite dry planks but stays under the rain-raised 54.75, so the wet plank does
        // not catch.
        TemperatureManager.injectTemperature(host.level, wet, 50.0D);
        host.tick(10);
        assertTrue(host.level.getBlockState(wet.above()).isAir());
    }

    @Test
    void firesInAChunkThatUnloadedAreNotReadUntilItLoads() {
        // The player stands by a fire on netherrack and a fire on planks, then walks away; once the
        // smoke's 40-tick memory of them is gone, their chunk unloads.
        ExampleHost host = scene(Blocks.NETHERRACK, new BlockPos(40, 64, 40));
        host.level.setBlockAndUpdate(new BlockPos(42, 63, 40), Blocks.OAK_PLANKS.defaultBlockState());
        assertTrue(FireManager.igniteAt(host.level, new BlockPos(42, 64, 40)));
        host.player.setPos(40.5D, 64.0D, 36.5D);
        host.tick(20);
        host.player.setPos(0.5D, 64.0D, 0.5D);
        // 45 ticks away from the fires outlasts the 40-tick memory, so the chunk can then be
        // unloaded.
        host.tick(45);
        host.level.unloadChunk(new BlockPos(40, 64, 40));
        // The chunk stays unloaded for 40 more ticks, and the plank fire's record must still be
        // there afterwards.
        host.tick(40);
        assertFalse(host.level.hasChunkAt(new BlockPos(40, 64, 40)));
        assertNotNull(FireManager.getFireData(host.level, new BlockPos(42, 64, 40)));
    }

    @Test
    void smoulderCoolsRelightsFuelNearbyAndEndsInAsh() {
        // A save whose time is not a multiple of 4 still gets one relight attempt every 20 ticks.
        ExampleHost host = ExampleHost.start();
        // 1001 is one past 1000, a multiple of both 4 and 20.
        host.level.setGameTime(1001);
        host.level.setBlockAndUpdate(A, Blocks.OAK_PLANKS.defaultBlockState());
        host.level.setBlockAndUpdate(B, Blocks.OAK_PLANKS.defaultBlockState());
        FireSmolderManager.startSmoldering(host.level, A, 110, 0.7F);
        // The data object is read once and observed later, so the test relies on that same
        // instance being updated.
        FireSmolderData data = FireSmolderManager.getSmolderData(host.level, A);
        // Within 300 ticks the smoulder must report a relight and have cooled below its starting
        // intensity of 0.7.
        host.tick(300);
        assertTrue(data.hasReignited());
        assertTrue(data.getIntensity() < 0.7F);
        host.tick(160);
        assertFalse(is(host, A, Blocks.OAK_PLANKS));
    }

    @Test
    void soulFireBecomesFireThatIsRelitUntilBroken() {
        ExampleHost host = ExampleHost.start();
        // The mod's fire tick rule is switched off first, so the conversion and relighting below
        // must happen even without the fire simulation.
        host.server.getGameRules().getRule(PhysiccoreModGameRules.DO_FIRE_TICK_NEW).set(false, host.server);
        host.level.setBlockAndUpdate(A, Blocks.SOUL_SAND.defaultBlockState());
        host.level.setBlockAndUpdate(A.above(), Blocks.SOUL_FIRE.defaultBlockState());
        host.tick(4);
        assertTrue(is(host, A.above(), Blocks.FIRE));
        // Clearing the block directly does not end it: four ticks later fire is back.
        host.level.setBlockAndUpdate(A.above(), Blocks.AIR.defaultBlockState());
        host.tick(4);
        assertTrue(is(host, A.above(), Blocks.FIRE));
        // Breaking it as the player ends the relighting, and the spot stays air eight ticks later.
        host.player.destroyBlock(A.above());
        host.tick(8);
        assertTrue(host.level.getBlockState(A.above()).isAir());
    }

    @Test
    void firesAndSmoulderNearThePlayerSendSmokeAshAndFlames() {
        // A smouldering block 17 blocks from the player is past the 14-block radius: nothing is sent.
        ExampleHost host = ExampleHost.start();
        BlockPos far = new BlockPos(17, 64, 0);
        host.level.setBlockAndUpdate(far, Blocks.OAK_PLANKS.defaultBlockState());
        FireSmolderManager.startSmoldering(host.level, far, 110, 0.7F);
        host.tick(8);
        assertTrue(host.level.getParticlesSent().isEmpty(), host.level.getParticlesSent().toString());
        host.level.setBlockAndUpdate(A, Blocks.OAK_PLANKS.defaultBlockState());
        host.level.setBlockAndUpdate(A.above(), Blocks.FIRE.defaultBlockState());
        host.level.setBlockAndUpdate(C, Blocks.OAK_PLANKS.defaultBlockState());
        FireSmolderManager.startSmoldering(host.level, C, 110, 0.7F);
        // After 40 ticks, an open fire at A and a smoulder at C, both within range, must have sent
        // smoke, ash, small flames and some campfire particle type.
        host.tick(40);
        Map<String, Integer> sent = host.level.getParticlesSent();
        assertTrue(sent.keySet().containsAll(List.of("minecraft:smoke", "minecraft:ash", "minecraft:small_flame")), sent.toString());
        assertTrue(sent.keySet().stream().anyMatch(type -> type.startsWith("minecraft:campfire")), sent.toString());
    }
}
