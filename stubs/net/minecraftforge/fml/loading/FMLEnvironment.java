// Stand-in for Forge's net.minecraftforge.fml.loading.FMLEnvironment: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    /** The side this JVM runs as; the example host is a client with its integrated server. */
    public static Dist dist = Dist.CLIENT;
}
