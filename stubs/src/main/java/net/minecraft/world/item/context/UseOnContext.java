// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class UseOnContext {
    private final Player player;
    private final ItemStack stack;
    private final BlockPos clickedPos;

    /**
     * The game builds this from a hand and a hit result, not from a stack and a position.
     */
    public UseOnContext(Player player, ItemStack stack, BlockPos clickedPos) {
        this.player = player;
        this.stack = stack;
        this.clickedPos = clickedPos;
    }

    public Level getLevel() {
        return player.level();
    }

    public Player getPlayer() {
        return player;
    }

    public ItemStack getItemInHand() {
        return stack;
    }

    public BlockPos getClickedPos() {
        return clickedPos;
    }
}
