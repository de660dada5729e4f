// Stand-in for Minecraft's net.minecraft.nbt.NumericTag: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.nbt;

/** Base of the number tags; every getter converts from the stored number. */
public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    /** A number tag never changes, so it is its own copy. */
    @Override
    public Tag copy() {
        return this;
    }

    public int getAsInt() {
        return getAsNumber().intValue();
    }

    public long getAsLong() {
        return getAsNumber().longValue();
    }

    public float getAsFloat() {
        return getAsNumber().floatValue();
    }

    public double getAsDouble() {
        return getAsNumber().doubleValue();
    }

    public byte getAsByte() {
        return getAsNumber().byteValue();
    }

    @Override
    public boolean equals(Object o) {
        return o != null && o.getClass() == getClass() && ((NumericTag) o).getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() {
        return getAsNumber().hashCode();
    }

    @Override
    public String toString() {
        return getAsNumber().toString();
    }
}
