// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on the mod bus after common setup, on the client. */
public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
