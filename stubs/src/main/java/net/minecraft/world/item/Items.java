// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.item;

import net.minecraft.core.Registry;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * The game's items that the runs need, with the components, stack sizes and tags the game gives
 * them, and an item for each solid block.
 */
public final class Items {
    public static final Item FEATHER = register("feather", new Item(new Item.Properties()));
    /**
     * The food component holds a plain string here, not the game's food properties.
     */
    public static final Item APPLE = register("apple", new Item(new Item.Properties().component(DataComponents.FOOD, "apple")));
    public static final Item IRON_INGOT = register("iron_ingot", new Item(new Item.Properties()).tag(tag("c", "ingots/iron")));
    /**
     * The game makes this a sword item whose tool component holds mining rules, not a string.
     */
    public static final Item IRON_SWORD = register("iron_sword", new TieredItem(new Item.Properties().stacksTo(1)
            .component(DataComponents.MAX_DAMAGE, 250).component(DataComponents.TOOL, "sword")));
    public static final Item STONE = block(Blocks.STONE);
    public static final Item OAK_PLANKS = block(Blocks.OAK_PLANKS);
    public static final Item OAK_LOG = block(Blocks.OAK_LOG);
    public static final Item WHITE_WOOL = block(Blocks.WHITE_WOOL);
    public static final Item IRON_BLOCK = block(Blocks.IRON_BLOCK);
    public static final Item REDSTONE_BLOCK = block(Blocks.REDSTONE_BLOCK);

    private Items() {
    }

    private static TagKey<Item> tag(String namespace, String path) {
        return TagKey.create(Registries.ITEM, ResourceLocation.fromNamespaceAndPath(namespace, path));
    }

    private static Item block(Block block) {
        return register(BuiltInRegistries.BLOCK.getKey(block).getPath(), new BlockItem(block, new Item.Properties()));
    }

    private static Item register(String name, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(name), item);
    }
}
