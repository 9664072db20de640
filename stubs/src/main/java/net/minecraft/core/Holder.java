// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.core;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    Stream<TagKey<T>> tags();

    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value) {
        Reference<T> holder = new Reference<>();
        holder.value = value;
        return holder;
    }

    class Reference<T> implements Holder<T> {
        private final Set<TagKey<T>> tags = new HashSet<>();
        private ResourceKey<T> key;
        private T value;

        public void bind(ResourceKey<T> key, T value) {
            this.key = key;
            this.value = value;
        }

        /**
         * The stand-in's blocks and items declare their own tags through this.
         */
        public void addTag(TagKey<T> tag) {
            tags.add(tag);
        }

        public ResourceKey<T> key() {
            return key;
        }

        @Override
        public T value() {
            return value;
        }

        @Override
        public Stream<TagKey<T>> tags() {
            return tags.stream();
        }

        @Override
        public boolean is(TagKey<T> tag) {
            return tags.contains(tag);
        }
    }
}
