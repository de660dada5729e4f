// Stand-in for Minecraft's net.minecraft.network.syncher.EntityDataSerializers: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.network.syncher;

import net.minecraft.world.item.ItemStack;

public class EntityDataSerializers {
    /** Integer values. */
    public static final EntityDataSerializer<Integer> f_135028_ = value -> value;
    /** Float values. */
    public static final EntityDataSerializer<Float> f_135029_ = value -> value;
    /** Item stack values (kept as copies). */
    public static final EntityDataSerializer<ItemStack> f_135033_ = ItemStack::m_41777_;
    /** Boolean values. */
    public static final EntityDataSerializer<Boolean> f_135035_ = value -> value;

    private EntityDataSerializers() {
    }
}
