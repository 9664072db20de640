// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.tags;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.Block;

/**
 * Keys for a few of the game's block tags, each in the minecraft namespace under the block
 * registry; the game's class declares many more.
 */
public final class BlockTags {
    public static final TagKey<Block> LOGS = vanilla("logs");
    public static final TagKey<Block> LOGS_THAT_BURN = vanilla("logs_that_burn");
    public static final TagKey<Block> PLANKS = vanilla("planks");
    public static final TagKey<Block> LEAVES = vanilla("leaves");
    public static final TagKey<Block> WOOL = vanilla("wool");
    public static final TagKey<Block> WOOL_CARPETS = vanilla("wool_carpets");
    public static final TagKey<Block> SAPLINGS = vanilla("saplings");
    public static final TagKey<Block> SMALL_FLOWERS = vanilla("small_flowers");
    public static final TagKey<Block> TALL_FLOWERS = vanilla("tall_flowers");
    public static final TagKey<Block> BAMBOO_BLOCKS = vanilla("bamboo_blocks");
    public static final TagKey<Block> CANDLES = vanilla("candles");
    public static final TagKey<Block> WOODEN_DOORS = vanilla("wooden_doors");
    public static final TagKey<Block> WOODEN_FENCES = vanilla("wooden_fences");
    public static final TagKey<Block> WOODEN_PRESSURE_PLATES = vanilla("wooden_pressure_plates");
    public static final TagKey<Block> WOODEN_SLABS = vanilla("wooden_slabs");
    public static final TagKey<Block> WOODEN_STAIRS = vanilla("wooden_stairs");
    public static final TagKey<Block> WOODEN_TRAPDOORS = vanilla("wooden_trapdoors");
    public static final TagKey<Block> STONE_ORE_REPLACEABLES = vanilla("stone_ore_replaceables");

    private BlockTags() {
    }

    private static TagKey<Block> vanilla(String path) {
        return create(ResourceLocation.withDefaultNamespace(path));
    }

    public static TagKey<Block> create(ResourceLocation location) {
        return TagKey.create(Registries.BLOCK, location);
    }
}
