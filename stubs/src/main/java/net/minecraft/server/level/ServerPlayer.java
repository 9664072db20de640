// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.BlockEvent;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    /**
     * Uses an item on a block, as a right click on it does.
     */
    public InteractionResult useItemOn(ItemStack stack, BlockPos pos) {
        return stack.getItem().useOn(new UseOnContext(this, stack, pos));
    }

    /**
     * Places a block, then posts the place event; a cancelled event puts the old block back.
     */
    public boolean placeBlock(BlockPos pos, BlockState state) {
        BlockState old = level().getBlockState(pos);
        if (!serverLevel().setBlockAndUpdate(pos, state)) {
            return false;
        }
        if (NeoForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level(), pos, state, this)).isCanceled()) {
            serverLevel().setBlockAndUpdate(pos, old);
            return false;
        }
        return true;
    }

    /**
     * Breaks a block: the break event is posted first and may cancel it.
     */
    public boolean destroyBlock(BlockPos pos) {
        BlockState state = level().getBlockState(pos);
        if (NeoForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level(), pos, state, this)).isCanceled()) {
            return false;
        }
        return serverLevel().setBlockAndUpdate(pos, Blocks.AIR.defaultBlockState());
    }
}
