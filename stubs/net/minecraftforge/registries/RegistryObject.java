// Stand-in for Forge's net.minecraftforge.registries.RegistryObject: a plain replacement of the host class, holding only what the mod uses.
package net.minecraftforge.registries;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;

/** A handle to a DeferredRegister entry; it resolves to the value once its registry event ran. */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final IForgeRegistry<?> registry;

    RegistryObject(ResourceLocation name, IForgeRegistry<?> registry) {
        this.name = name;
        this.registry = registry;
    }

    public ResourceLocation getId() {
        return this.name;
    }

    /** The registered value. */
    @Override
    @SuppressWarnings("unchecked")
    public T get() {
        return (T) this.registry.getValue(this.name);
    }

    @Override
    public String toString() {
        return "RegistryObject[" + this.name + "]";
    }
}
