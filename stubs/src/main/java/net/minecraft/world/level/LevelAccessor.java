// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level;

public interface LevelAccessor extends BlockGetter {
    boolean isClientSide();
}
