// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level.block;

public class SoulFireBlock extends Block {
    public SoulFireBlock() {
        super(false);
    }
}
