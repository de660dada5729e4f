// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.registries;

import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the mod bus once per registry (ForgeRegistries.inLoadOrder()); each DeferredRegister of
 * that registry then creates and registers its entries.
 */
public class RegisterEvent extends Event {
    private final IForgeRegistry<?> registry;

    public RegisterEvent(IForgeRegistry<?> registry) {
        this.registry = registry;
    }

    public IForgeRegistry<?> getForgeRegistry() {
        return this.registry;
    }
}
