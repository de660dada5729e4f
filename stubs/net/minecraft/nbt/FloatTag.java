// Stand-in for Minecraft's net.minecraft.nbt.FloatTag: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.nbt;

public class FloatTag extends NumericTag {
    private final float value;

    public FloatTag(float value) {
        this.value = value;
    }

    @Override
    public byte getId() {
        return FLOAT;
    }

    @Override
    public Number getAsNumber() {
        return value;
    }

    @Override
    public String toString() {
        return value + "f";
    }
}
