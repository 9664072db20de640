/*
 * Drops items into the world and checks that their fall, bounce, floating and drift in flowing
 * water depend on the item's weight class. Entities are spawned directly into the level at z 0.5
 * and tracked across host ticks.
 */
package net.mcreator.physiccore;

import static org.junit.jupiter.api.Assertions.assertTrue;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LiquidBlock;
import net.neoforged.fml.host.ExampleHost;
import org.junit.jupiter.api.Test;

class DroppedItemPhysicsTest {
    private static ItemEntity drop(ExampleHost host, Item item, double x, double y) {
        ItemEntity entity = new ItemEntity(host.level, x, y, 0.5D, new ItemStack(item));
        host.level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void heavierItemsFallFasterAndAFastLandingBounces() {
        ExampleHost host = ExampleHost.start();
        ItemEntity feather = drop(host, Items.FEATHER, 10.5D, 80D);
        ItemEntity apple = drop(host, Items.APPLE, 12.5D, 80D);
        // The iron starts lower, at 70, so it reaches the ground at y 64 within the 30-tick loop
        // below.
        ItemEntity iron = drop(host, Items.IRON_INGOT, 0.5D, 70D);
        host.tick(1);
        // First tick: no air drag yet, so the drop is gravity alone.
        assertTrue(feather.getY() > apple.getY() + 0.005D && apple.getY() > iron.getY() + 0.005D);
        boolean landed = false;
        double rise = 0D;
        for (int i = 0; i < 30; i++) {
            host.tick(1);
            // landed latches once the iron first reaches y 64; rise stays 0 before that and
            // afterwards keeps the highest point above 64, so a bounce lasting one tick still
            // counts.
            landed |= iron.getY() <= 64D;
            rise = landed ? Math.max(rise, iron.getY() - 64D) : 0D;
        }
        assertTrue(landed && rise > 0.1D, "rise " + rise);
    }

    @Test
    void lightItemsFloatHeavyOnesSinkAndCurrentsCarryLightOnesFurther() {
        ExampleHost host = ExampleHost.start();
        // Builds a flowing channel on stone from x 20 to 30 where the water level is x - 20 capped
        // at 7: x 20 is a source and x 23, for example, has level 3, so the water flows toward +x.
        for (int x = 20; x <= 30; x++) {
            host.level.setBlockAndUpdate(new BlockPos(x, 60, 0), Blocks.STONE.defaultBlockState());
            int level = Math.min(x - 20, 7);
            host.level.setBlockAndUpdate(new BlockPos(x, 61, 0), Blocks.WATER.defaultBlockState().setValue(LiquidBlock.LEVEL, level));
        }
        // A still column three blocks deep at x 40, from y 61 to 63, tests floating and sinking
        // apart from any current.
        host.level.setBlockAndUpdate(new BlockPos(40, 60, 0), Blocks.STONE.defaultBlockState());
        for (int y = 61; y <= 63; y++) {
            host.level.setBlockAndUpdate(new BlockPos(40, y, 0), Blocks.WATER.defaultBlockState());
        }
        ItemEntity floating = drop(host, Items.FEATHER, 40.5D, 62.1D);
        ItemEntity sinking = drop(host, Items.IRON_INGOT, 40.5D, 62.1D);
        ItemEntity carried = drop(host, Items.FEATHER, 21.5D, 61D);
        ItemEntity dragged = drop(host, Items.IRON_INGOT, 21.5D, 61D);
        host.tick(40);
        double surface = 63D + 8D / 9D;
        // The feather ends at the surface, part of it above the water line; the iron lies on the floor.
        assertTrue(floating.getY() < surface && floating.getBoundingBox().maxY > surface && sinking.getY() < 61.1D,
                floating.getY() + " " + sinking.getY());
        // Both items in the channel are pushed toward +x, and the feather must end more than half
        // a block further along than the iron.
        assertTrue(carried.getX() > dragged.getX() + 0.5D && dragged.getX() > 21.5D, carried.getX() + " " + dragged.getX());
    }
}
