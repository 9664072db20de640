// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class MappedRegistry<T> implements Registry<T> {
    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, Holder.Reference<T>> byId = new LinkedHashMap<>();
    private final Map<T, Holder.Reference<T>> byValue = new LinkedHashMap<>();
    private final Function<T, Holder.Reference<T>> intrusiveHolder;

    /**
     * intrusiveHolder gives the holder a value carries itself (blocks and items), or null.
     */
    public MappedRegistry(ResourceKey<? extends Registry<T>> key, Function<T, Holder.Reference<T>> intrusiveHolder) {
        this.key = key;
        this.intrusiveHolder = intrusiveHolder;
    }

    /**
     * Registering an id or value again silently replaces the earlier entry here, while the game's
     * registry throws on a duplicate key and refuses any registration once frozen.
     */
    public Holder.Reference<T> register(ResourceLocation id, T value) {
        Holder.Reference<T> holder = intrusiveHolder != null ? intrusiveHolder.apply(value) : new Holder.Reference<>();
        holder.bind(ResourceKey.create(key, id), value);
        byId.put(id, holder);
        byValue.put(value, holder);
        return holder;
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }

    @Override
    public T get(ResourceLocation id) {
        Holder.Reference<T> holder = byId.get(id);
        return holder == null ? null : holder.value();
    }

    @Override
    public ResourceLocation getKey(T value) {
        Holder.Reference<T> holder = byValue.get(value);
        return holder == null ? null : holder.key().location();
    }

    @Override
    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public Holder.Reference<T> getHolderOrThrow(ResourceKey<T> key) {
        Holder.Reference<T> holder = byId.get(key.location());
        if (holder == null) {
            throw new IllegalStateException("Missing key in " + this.key + ": " + key);
        }
        return holder;
    }

    @Override
    public Iterator<T> iterator() {
        return byValue.keySet().iterator();
    }
}
