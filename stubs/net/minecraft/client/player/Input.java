// Stand-in for Minecraft's net.minecraft.client.player.Input: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.client.player;

/** The local player's movement keys for this tick and the impulses they give. */
public class Input {
    /** Sideways impulse: 1 for left, -1 for right, 0 for both or neither. */
    public float f_108566_;
    /** Forward impulse: 1 for forward, -1 for back, 0 for both or neither. */
    public float f_108567_;
    /** Forward, back, left and right keys. */
    public boolean f_108568_;
    public boolean f_108569_;
    public boolean f_108570_;
    public boolean f_108571_;

    /** Sets the movement keys for this tick and the impulses that follow from them. */
    public void setKeys(boolean up, boolean down, boolean left, boolean right) {
        this.f_108568_ = up;
        this.f_108569_ = down;
        this.f_108570_ = left;
        this.f_108571_ = right;
        this.f_108567_ = up == down ? 0.0F : up ? 1.0F : -1.0F;
        this.f_108566_ = left == right ? 0.0F : left ? 1.0F : -1.0F;
    }
}
