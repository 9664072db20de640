// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level.block;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;
import net.minecraft.world.level.material.Fluids;

public class Block {
    public static final int UPDATE_NEIGHBORS = 1;
    public static final int UPDATE_CLIENTS = 2;
    public static final int UPDATE_ALL = 3;
    public static final int UPDATE_SUPPRESS_DROPS = 256;

    private final Holder.Reference<Block> builtInRegistryHolder = new Holder.Reference<>();
    private final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private final boolean collision;
    private BlockState defaultState;

    /**
     * collision: a full cube for solid blocks, nothing for air, fire, fluids and small blocks.
     */
    public Block(boolean collision) {
        this.collision = collision;
    }

    /**
     * Declares a property of the block's states with its default value.
     */
    public <T extends Comparable<T>> Block with(Property<T> property, T defaultValue) {
        defaults.put(property, defaultValue);
        defaultState = null;
        return this;
    }

    /**
     * Only in this stub; the game binds block tags from data packs.
     */
    @SafeVarargs
    public final Block tag(TagKey<Block>... tags) {
        for (TagKey<Block> tag : tags) {
            builtInRegistryHolder.addTag(tag);
        }
        return this;
    }

    public Holder.Reference<Block> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    public BlockState defaultBlockState() {
        if (defaultState == null) {
            defaultState = new BlockState(this, defaults);
        }
        return defaultState;
    }

    public boolean hasCollision() {
        return collision;
    }

    public boolean isAir() {
        return this == Blocks.AIR;
    }

    public FluidState getFluidState(BlockState state) {
        return Fluids.EMPTY.defaultFluidState();
    }

    @Override
    public String toString() {
        return "Block{" + BuiltInRegistries.BLOCK.getKey(this) + "}";
    }
}
