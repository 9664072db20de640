// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.FluidState;

public class LiquidBlock extends Block {
    /**
     * 0 is a source; 1 to 7 flow away from it, each step one lower.
     */
    public static final IntegerProperty LEVEL = BlockStateProperties.LEVEL;
    private final Fluid fluid;

    public LiquidBlock(Fluid fluid) {
        super(false);
        this.fluid = fluid;
        with(LEVEL, 0);
    }

    @Override
    public FluidState getFluidState(BlockState state) {
        int level = state.getValue(LEVEL);
        return new FluidState(fluid, level == 0 ? 8 : Math.max(1, 8 - level));
    }
}
