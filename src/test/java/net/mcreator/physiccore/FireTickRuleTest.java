/*
 * Checks that fire follows the mod's doFireTickNew rule: it is frozen while the rule is off and
 * burns out once the rule is back on.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.physiccore.init.PhysiccoreModGameRules;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.host.ExampleHost;
import org.junit.jupiter.api.Test;

class FireTickRuleTest {
    @Test
    void fireSimulationFollowsDoFireTickNew() {
        ExampleHost host = ExampleHost.start();
        assertTrue(host.server.getGameRules().getBoolean(PhysiccoreModGameRules.DO_FIRE_TICK_NEW));
        BlockPos fire = new BlockPos(2, 64, 0);
        host.server.getGameRules().getRule(PhysiccoreModGameRules.DO_FIRE_TICK_NEW).set(false, host.server);
        host.level.setBlockAndUpdate(fire, Blocks.FIRE.defaultBlockState());
        // With the rule off, a fire at y 64 with nothing placed under it survives 200 ticks
        // unchanged.
        host.tick(200);
        assertSame(Blocks.FIRE, host.level.getBlockState(fire).getBlock());

        host.server.getGameRules().getRule(PhysiccoreModGameRules.DO_FIRE_TICK_NEW).set(true, host.server);
        // With the rule back on, the same fire must be gone within 200 ticks.
        host.tick(200);
        assertTrue(host.level.getBlockState(fire).isAir());
    }
}
