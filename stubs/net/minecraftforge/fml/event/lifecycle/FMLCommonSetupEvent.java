// Stand-in for Forge's net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.fml.event.lifecycle;

/** Posted on the mod bus after registration, on both sides. */
public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
