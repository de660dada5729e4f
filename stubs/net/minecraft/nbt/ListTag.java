// Stand-in for Minecraft's net.minecraft.nbt.ListTag: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.nbt;

import java.util.ArrayList;
import java.util.List;

/** A list of tags that all share one type; the type is fixed by the first element added. */
public class ListTag extends java.util.AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte elementType = END;

    @Override
    public byte getId() {
        return LIST;
    }

    public byte getElementType() {
        return elementType;
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }

    private void check(Tag tag) {
        if (list.isEmpty()) elementType = tag.getId();
    }

    @Override
    public Tag get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public void add(int index, Tag tag) {
        check(tag);
        list.add(index, tag);
    }

    public CompoundTag getCompound(int index) {
        return list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public String toString() {
        return list.toString();
    }
}
