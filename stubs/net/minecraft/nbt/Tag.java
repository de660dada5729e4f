// Stand-in for Minecraft's net.minecraft.nbt.Tag: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.nbt;

/** One NBT value. Ids follow the binary format: 1 byte .. 12 long array, 10 compound, 9 list. */
public interface Tag {
    byte END = 0, BYTE = 1, INT = 3, LONG = 4, FLOAT = 5, DOUBLE = 6,
            STRING = 8, LIST = 9, COMPOUND = 10, INT_ARRAY = 11, ANY_NUMERIC = 99;

    byte getId();

    Tag copy();
}
