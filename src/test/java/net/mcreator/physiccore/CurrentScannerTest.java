/*
 * Uses the current scanner on blocks and checks the action bar text it leaves, which gives an
 * electricity and a temperature reading, each with a core value.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import net.mcreator.physiccore.init.PhysiccoreModItems;
import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.neoforged.fml.host.ExampleHost;
import org.junit.jupiter.api.Test;

class CurrentScannerTest {
    /**
     * Returns the action bar text left by using a fresh scanner on pos.
     */
    private static String scan(ExampleHost host, BlockPos pos) {
        host.player.useItemOn(new ItemStack(PhysiccoreModItems.CURRENT_SCANNER.get()), pos);
        return host.player.getLastActionBarMessage().getString();
    }

    @Test
    void showsStoredChargeAndSourceHeat() {
        ExampleHost host = ExampleHost.start();
        BlockPos redstone = new BlockPos(2, 64, 0);
        host.player.placeBlock(redstone, Blocks.REDSTONE_BLOCK.defaultBlockState());
        host.tick(5);
        String charged = scan(host, redstone);
        // Split on spaces, the electricity reading is words[1] and the temperature is words[7];
        // the rest must match exactly, including the redstone's electricity core of 100.0.
        String[] words = charged.split(" ");
        assertEquals("Electricity: " + words[1] + " | Core: 100.0 || Temperature: " + words[7] + " | Core: -1.0", charged);
        assertTrue(Double.parseDouble(words[1]) > 50.0D, charged);

        BlockPos campfire = new BlockPos(0, 64, 2);
        host.level.setBlockAndUpdate(campfire, Blocks.CAMPFIRE.defaultBlockState());
        // A campfire shows no charge and a temperature core of 65.0 marked as a source; -1.0 fills
        // the core slot for the kind a block is not a source of.
        assertEquals("Electricity: 0.0 | Core: -1.0 || Temperature: 0.0 | Core: 65.0 (source)", scan(host, campfire));
    }
}
