// Stand-in for Minecraft's net.minecraft.nbt.CompoundTag: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/** A string-keyed map of tags. Getters return 0, "", false or a fresh empty tag when the key is missing or of another kind. */
public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    @Override
    public byte getId() {
        return COMPOUND;
    }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, value) -> copy.tags.put(key, value.copy()));
        return copy;
    }

    public boolean isEmpty() {
        return tags.isEmpty();
    }

    // Stores any tag; returns the one it replaced.
    public Tag m_128365_(String key, Tag value) {
        return tags.put(key, value);
    }

    // Stores an int.
    public void m_128405_(String key, int value) {
        tags.put(key, new IntTag(value));
    }

    // Stores a long.
    public void m_128356_(String key, long value) {
        tags.put(key, new LongTag(value));
    }

    // Stores a float.
    public void m_128350_(String key, float value) {
        tags.put(key, new FloatTag(value));
    }

    // Stores a double.
    public void m_128347_(String key, double value) {
        tags.put(key, new DoubleTag(value));
    }

    // Stores a string.
    public void m_128359_(String key, String value) {
        tags.put(key, new StringTag(value));
    }

    // Stores a boolean as a byte 1 or 0.
    public void m_128379_(String key, boolean value) {
        tags.put(key, new ByteTag((byte) (value ? 1 : 0)));
    }

    // Stores a UUID as four ints.
    public void m_128362_(String key, UUID value) {
        long most = value.getMostSignificantBits();
        long least = value.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (most >> 32), (int) most, (int) (least >> 32), (int) least}));
    }

    // True when the key holds an int array of exactly four (a UUID).
    public boolean m_128403_(String key) {
        return tags.get(key) instanceof IntArrayTag array && array.getAsIntArray().length == 4;
    }

    // Reads a UUID stored as four ints.
    public UUID m_128342_(String key) {
        int[] v = ((IntArrayTag) tags.get(key)).getAsIntArray();
        return new UUID((long) v[0] << 32 | (v[1] & 0xFFFFFFFFL), (long) v[2] << 32 | (v[3] & 0xFFFFFFFFL));
    }

    // True when the key is present.
    public boolean m_128441_(String key) {
        return tags.containsKey(key);
    }

    // True when the key holds a tag of the type id; 99 matches any number.
    public boolean m_128425_(String key, int type) {
        Tag tag = tags.get(key);
        if (tag == null) {
            return false;
        }
        return tag.getId() == type || type == ANY_NUMERIC && tag instanceof NumericTag;
    }

    // Removes the key.
    public void m_128473_(String key) {
        tags.remove(key);
    }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : null;
    }

    // An int; 0 when missing or not a number.
    public int m_128451_(String key) {
        NumericTag n = number(key);
        return n == null ? 0 : n.getAsInt();
    }

    // A long; 0 when missing or not a number.
    public long m_128454_(String key) {
        NumericTag n = number(key);
        return n == null ? 0L : n.getAsLong();
    }

    // A float; 0 when missing or not a number.
    public float m_128457_(String key) {
        NumericTag n = number(key);
        return n == null ? 0.0F : n.getAsFloat();
    }

    // A double; 0 when missing or not a number.
    public double m_128459_(String key) {
        NumericTag n = number(key);
        return n == null ? 0.0D : n.getAsDouble();
    }

    // True when the key holds a number other than zero.
    public boolean m_128471_(String key) {
        NumericTag n = number(key);
        return n != null && n.getAsByte() != 0;
    }

    // A string; "" when missing or not a string.
    public String m_128461_(String key) {
        return tags.get(key) instanceof StringTag s ? s.getAsString() : "";
    }

    // The stored compound itself, or a fresh empty one.
    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    // The stored list when its elements have the given type (or it is empty), else a fresh empty list.
    public ListTag m_128437_(String key, int elementType) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == elementType)) {
            return list;
        }
        return new ListTag();
    }

    @Override
    public boolean equals(Object o) {
        return o == this || o instanceof CompoundTag other && other.tags.equals(tags);
    }

    @Override
    public int hashCode() {
        return tags.hashCode();
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("{");
        for (Map.Entry<String, Tag> entry : tags.entrySet()) {
            if (sb.length() > 1) sb.append(',');
            sb.append(entry.getKey()).append(':').append(entry.getValue());
        }
        return sb.append('}').toString();
    }
}
