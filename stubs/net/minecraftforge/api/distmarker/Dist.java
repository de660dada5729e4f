// Stand-in for Forge's net.minecraftforge.api.distmarker.Dist: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.api.distmarker;

/** The side a program runs as: a client (with its integrated server) or a dedicated server. */
public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
