// Stand-in for the game class of the same name: only what the mod calls.
package net.minecraft.network;

import java.util.Arrays;

import net.minecraft.core.BlockPos;

/**
 * A growing byte array written at one end and read from the other.
 */
public class FriendlyByteBuf {
    private byte[] bytes = new byte[64];
    private int writerIndex;
    private int readerIndex;

    public FriendlyByteBuf writeByte(int value) {
        if (writerIndex == bytes.length) {
            bytes = Arrays.copyOf(bytes, bytes.length * 2);
        }
        bytes[writerIndex++] = (byte) value;
        return this;
    }

    public byte readByte() {
        if (readerIndex >= writerIndex) {
            throw new IndexOutOfBoundsException("readerIndex " + readerIndex + " past writerIndex " + writerIndex);
        }
        return bytes[readerIndex++];
    }

    public FriendlyByteBuf writeInt(int value) {
        for (int shift = 24; shift >= 0; shift -= 8) {
            writeByte(value >>> shift);
        }
        return this;
    }

    public int readInt() {
        int value = 0;
        for (int i = 0; i < 4; i++) {
            value = value << 8 | (readByte() & 0xFF);
        }
        return value;
    }

    public FriendlyByteBuf writeLong(long value) {
        writeInt((int) (value >>> 32));
        return writeInt((int) value);
    }

    public long readLong() {
        return (long) readInt() << 32 | (readInt() & 0xFFFFFFFFL);
    }

    /**
     * Netty's writeFloat uses raw bits, so NaN payloads survive there; floatToIntBits here folds
     * every NaN to one canonical pattern.
     */
    public FriendlyByteBuf writeFloat(float value) {
        return writeInt(Float.floatToIntBits(value));
    }

    public float readFloat() {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * Seven bits a byte, the high bit set while more follow.
     */
    public FriendlyByteBuf writeVarInt(int value) {
        while ((value & ~0x7F) != 0) {
            writeByte(value & 0x7F | 0x80);
            value >>>= 7;
        }
        return writeByte(value);
    }

    public int readVarInt() {
        int value = 0;
        for (int shift = 0; ; shift += 7) {
            byte b = readByte();
            value |= (b & 0x7F) << shift;
            // After the fifth byte this returns whatever has been read even if its high bit is
            // set, while the game throws "VarInt too big" there.
            if ((b & 0x80) == 0 || shift >= 28) {
                return value;
            }
        }
    }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        return writeLong(pos.asLong());
    }

    public BlockPos readBlockPos() {
        return BlockPos.of(readLong());
    }
}
