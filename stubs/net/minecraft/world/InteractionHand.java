// Stand-in for Minecraft's net.minecraft.world.InteractionHand: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND
}
