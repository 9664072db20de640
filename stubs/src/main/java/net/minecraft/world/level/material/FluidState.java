// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level.material;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.phys.Vec3;

/**
 * amount is 8 for a source and less for flowing fluid, as in the game.
 */
public final class FluidState {
    private final Fluid type;
    private final int amount;

    public FluidState(Fluid type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Fluid getType() {
        return type;
    }

    public boolean isEmpty() {
        return type == Fluids.EMPTY;
    }

    public boolean isSource() {
        return !isEmpty() && amount == 8;
    }

    public boolean is(TagKey<Fluid> tag) {
        return type.is(tag);
    }

    public int getAmount() {
        return amount;
    }

    public float getOwnHeight() {
        return amount / 9.0F;
    }

    public float getHeight(BlockGetter level, BlockPos pos) {
        return level.getFluidState(pos.above()).getType() == type && !isEmpty() ? 1.0F : getOwnHeight();
    }

    /**
     * Points from higher fluid toward lower fluid or open space beside it.
     */
    public Vec3 getFlow(BlockGetter level, BlockPos pos) {
        double x = 0.0D;
        double z = 0.0D;
        float own = getOwnHeight();
        for (Direction direction : new Direction[] {Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST}) {
            BlockPos side = pos.relative(direction);
            FluidState other = level.getFluidState(side);
            float drop;
            if (other.getType() == type) {
                drop = own - other.getOwnHeight();
            } else if (other.isEmpty() && level.getBlockState(side).getCollisionShape(level, side).isEmpty()) {
                drop = own;
            } else {
                continue;
            }
            x += direction.getStepX() * drop;
            z += direction.getStepZ() * drop;
        }
        Vec3 flow = new Vec3(x, 0.0D, z);
        return flow.lengthSqr() < 1.0E-8D ? Vec3.ZERO : flow.normalize();
    }
}
