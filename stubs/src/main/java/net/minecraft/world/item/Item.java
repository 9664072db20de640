// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.context.UseOnContext;

public class Item {
    private final Holder.Reference<Item> builtInRegistryHolder = new Holder.Reference<>();
    private final Properties properties;

    public Item(Properties properties) {
        this.properties = properties;
    }

    public Holder.Reference<Item> builtInRegistryHolder() {
        return builtInRegistryHolder;
    }

    /**
     * The game has no such method and binds item tags from data pack files; here the tags are
     * bound directly on the holder.
     */
    @SafeVarargs
    public final Item tag(TagKey<Item>... tags) {
        for (TagKey<Item> tag : tags) {
            builtInRegistryHolder.addTag(tag);
        }
        return this;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    public int getDefaultMaxStackSize() {
        return properties.stacksTo;
    }

    Map<DataComponentType<?>, Object> components() {
        return properties.components;
    }

    public InteractionResult useOn(UseOnContext context) {
        return InteractionResult.PASS;
    }

    public static class Properties {
        private final Map<DataComponentType<?>, Object> components = new HashMap<>();
        private int stacksTo = 64;

        public Properties stacksTo(int size) {
            stacksTo = size;
            return this;
        }

        public <T> Properties component(DataComponentType<T> type, T value) {
            components.put(type, value);
            return this;
        }
    }
}
