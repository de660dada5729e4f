// Stand-in for Minecraft's net.minecraft.world.Container: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A fixed number of item slots. */
public interface Container {
    // Number of slots.
    int m_6643_();

    // True when every slot is empty.
    boolean m_7983_();

    // The stack in a slot.
    ItemStack m_8020_(int slot);

    // Splits up to amount off the slot.
    ItemStack m_7407_(int slot, int amount);

    // Takes the whole slot without marking a change.
    ItemStack m_8016_(int slot);

    // Puts a stack in a slot.
    void m_6836_(int slot, ItemStack stack);

    // Marks the contents as changed.
    void m_6596_();

    // Whether the player may still use this container.
    boolean m_6542_(Player player);

    // Empties every slot.
    void m_6211_();

    // Most items one slot holds.
    default int m_6893_() {
        return 64;
    }

    // A player opened a menu on this container.
    default void m_5856_(Player player) {
    }

    // A player closed a menu on this container.
    default void m_5785_(Player player) {
    }

    default boolean canPlaceItem(int slot, ItemStack stack) {
        return true;
    }

    /** Valid while the block entity is still the one at its position and the player is within 8 blocks of its centre. */
    static boolean m_272074_(BlockEntity blockEntity, Player player) {
        Level level = blockEntity.getLevel();
        BlockPos pos = blockEntity.getBlockPos();
        if (level.m_7702_(pos) != blockEntity) {
            return false;
        }
        return player.m_20275_(pos.m_123341_() + 0.5D, pos.m_123342_() + 0.5D, pos.m_123343_() + 0.5D) <= 64.0D;
    }
}
