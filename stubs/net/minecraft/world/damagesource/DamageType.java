// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageType: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.damagesource;

/** A kind of damage, as its data file describes it: message id, difficulty scaling, exhaustion. */
public class DamageType {
    private final String msgId;
    private final String scaling;

    public DamageType(String msgId, String scaling, float exhaustion) {
        this.msgId = msgId;
        this.scaling = scaling;
    }

    public DamageType(String msgId, float exhaustion) {
        this(msgId, "when_caused_by_living_non_player", exhaustion);
    }

    public String msgId() {
        return msgId;
    }

    public String scaling() {
        return scaling;
    }

    @Override
    public String toString() {
        return "DamageType[" + msgId + "]";
    }
}
