// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.level.block;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.material.Fluids;

/**
 * The game's blocks that the mod names, and those its runs need.
 */
public final class Blocks {
    public static final Block AIR = register("air", new Block(false));
    public static final Block STONE = register("stone", new Block(true).tag(BlockTags.STONE_ORE_REPLACEABLES));
    public static final Block DIRT = register("dirt", new Block(true));
    public static final Block GLASS = register("glass", new Block(true).tag(tag("minecraft", "impermeable")));
    public static final Block OAK_PLANKS = register("oak_planks", new Block(true).tag(BlockTags.PLANKS));
    /**
     * The game's log also has an axis property and more tags.
     */
    public static final Block OAK_LOG = register("oak_log", new Block(true).tag(BlockTags.LOGS, BlockTags.LOGS_THAT_BURN));
    public static final Block OAK_LEAVES = register("oak_leaves", new Block(true).tag(BlockTags.LEAVES));
    public static final Block WHITE_WOOL = register("white_wool", new Block(true).tag(BlockTags.WOOL));
    public static final Block IRON_BLOCK = register("iron_block", new Block(true).tag(tag("c", "storage_blocks/iron")));
    public static final Block WATER = register("water", new LiquidBlock(Fluids.WATER));
    public static final Block LAVA = register("lava", new LiquidBlock(Fluids.LAVA));
    public static final Block FIRE = register("fire", new FireBlock());
    public static final Block SOUL_FIRE = register("soul_fire", new SoulFireBlock());
    public static final Block NETHERRACK = register("netherrack", new Block(true));
    /**
     * Soul sand gets a full cube here, while the game's is lower than a block, as are those of
     * campfires, lanterns, cauldrons and lightning rods.
     */
    public static final Block SOUL_SAND = register("soul_sand", new Block(true));
    public static final Block SOUL_SOIL = register("soul_soil", new Block(true));
    public static final Block MAGMA_BLOCK = register("magma_block", new Block(true));
    public static final Block LAVA_CAULDRON = register("lava_cauldron", new Block(true));
    /**
     * Only LIT is declared; the game's campfires also have facing, signal fire and waterlogged
     * properties.
     */
    public static final Block CAMPFIRE = register("campfire", new Block(true).with(BlockStateProperties.LIT, true));
    public static final Block SOUL_CAMPFIRE = register("soul_campfire", new Block(true).with(BlockStateProperties.LIT, true));
    /**
     * The game's furnaces also have a facing property.
     */
    public static final Block FURNACE = register("furnace", new Block(true).with(BlockStateProperties.LIT, false));
    public static final Block BLAST_FURNACE = register("blast_furnace", new Block(true).with(BlockStateProperties.LIT, false));
    public static final Block SMOKER = register("smoker", new Block(true).with(BlockStateProperties.LIT, false));
    public static final Block TORCH = register("torch", new Block(false));
    public static final Block WALL_TORCH = register("wall_torch", new Block(false));
    public static final Block SOUL_TORCH = register("soul_torch", new Block(false));
    public static final Block SOUL_WALL_TORCH = register("soul_wall_torch", new Block(false));
    public static final Block REDSTONE_TORCH = register("redstone_torch", new Block(false).with(BlockStateProperties.LIT, true));
    public static final Block REDSTONE_WALL_TORCH = register("redstone_wall_torch", new Block(false).with(BlockStateProperties.LIT, true));
    public static final Block REDSTONE_WIRE = register("redstone_wire", new RedStoneWireBlock());
    public static final Block REDSTONE_BLOCK = register("redstone_block", new Block(true));
    public static final Block LANTERN = register("lantern", new Block(true));
    public static final Block SOUL_LANTERN = register("soul_lantern", new Block(true));
    public static final Block LIGHTNING_ROD = register("lightning_rod", new Block(true));

    private Blocks() {
    }

    private static TagKey<Block> tag(String namespace, String path) {
        return BlockTags.create(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    private static Block register(String name, Block block) {
        return Registry.register(BuiltInRegistries.BLOCK, ResourceLocation.withDefaultNamespace(name), block);
    }
}
