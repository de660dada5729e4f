// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.damagesource;

/** A kind of damage, as its data file describes it: its message id. */
public class DamageType {
    private final String msgId;

    public DamageType(String msgId) {
        this.msgId = msgId;
    }

    public String msgId() {
        return msgId;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
