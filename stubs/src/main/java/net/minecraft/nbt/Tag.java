// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.nbt;

public interface Tag {
    byte TAG_BYTE = 1;
    byte TAG_INT = 3;
    byte TAG_DOUBLE = 6;
    byte TAG_LIST = 9;
    byte TAG_COMPOUND = 10;

    byte getId();

    /**
     * A plain value tag (byte, int or double).
     */
    record Value(byte id, Number value) implements Tag {
        @Override
        public byte getId() {
            return id;
        }
    }
}
