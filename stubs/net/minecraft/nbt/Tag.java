// Stand-in for Minecraft's net.minecraft.nbt.Tag: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/** One NBT value. Ids follow the binary format: 1 byte .. 12 long array, 10 compound, 9 list. */
public interface Tag {
    byte END = 0, BYTE = 1, SHORT = 2, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6, BYTE_ARRAY = 7,
            STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11, LONG_ARRAY = 12, ANY_NUMERIC = 99;

    byte getId();

    Tag copy();

    void write(DataOutput out) throws IOException;

    default String getAsString() {
        return toString();
    }

    /** Reads the payload of a tag of the given id. */
    static Tag read(byte id, DataInput in) throws IOException {
        return switch (id) {
            case BYTE -> new ByteTag(in.readByte());
            case SHORT -> new ShortTag(in.readShort());
            case INT -> new IntTag(in.readInt());
            case LONG -> new LongTag(in.readLong());
            case FLOAT -> new FloatTag(in.readFloat());
            case DOUBLE -> new DoubleTag(in.readDouble());
            case STRING -> new StringTag(in.readUTF());
            case LIST -> ListTag.readPayload(in);
            case COMPOUND -> CompoundTag.readPayload(in);
            case INT_ARRAY -> {
                int[] values = new int[in.readInt()];
                for (int i = 0; i < values.length; i++) values[i] = in.readInt();
                yield new IntArrayTag(values);
            }
            default -> throw new IOException("Unsupported tag id " + id);
        };
    }
}
