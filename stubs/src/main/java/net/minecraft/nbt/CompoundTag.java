// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return TAG_COMPOUND;
    }

    /**
     * A null tag is stored here, while the game's compound throws IllegalArgumentException for a
     * null value.
     */
    public Tag put(String key, Tag tag) {
        return tags.put(key, tag);
    }

    public Tag get(String key) {
        return tags.get(key);
    }

    public void putBoolean(String key, boolean value) {
        tags.put(key, new Tag.Value(TAG_BYTE, (byte) (value ? 1 : 0)));
    }

    public void putInt(String key, int value) {
        tags.put(key, new Tag.Value(TAG_INT, value));
    }

    public void putDouble(String key, double value) {
        tags.put(key, new Tag.Value(TAG_DOUBLE, value));
    }

    public boolean contains(String key) {
        return tags.containsKey(key);
    }

    /**
     * The game reads this as a byte, so an int 256 gives false there but true here.
     */
    public boolean getBoolean(String key) {
        return getInt(key) != 0;
    }

    public int getInt(String key) {
        return tags.get(key) instanceof Tag.Value value ? value.value().intValue() : 0;
    }

    public double getDouble(String key) {
        return tags.get(key) instanceof Tag.Value value ? value.value().doubleValue() : 0.0D;
    }

    public CompoundTag getCompound(String key) {
        return tags.get(key) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /**
     * An empty list when the key holds no list of elements of the given type.
     */
    public ListTag getList(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }
}
