// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core.registries;

import java.util.List;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BannerPattern;
import net.minecraft.world.level.block.entity.BlockEntityType;

/** One registry per kind; vanilla constants register into these from their static initialisers. */
public class BuiltInRegistries {
    /**
     * These are plain registries, whereas the game makes entity types, items and blocks defaulted
     * registries that fall back to a default entry for unknown ids.
     */
    public static final MappedRegistry<EntityType<?>> ENTITY_TYPE = new MappedRegistry<>(Registries.ENTITY_TYPE);
    public static final MappedRegistry<Item> ITEM = new MappedRegistry<>(Registries.ITEM);
    public static final MappedRegistry<Block> BLOCK = new MappedRegistry<>(Registries.BLOCK);
    public static final MappedRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new MappedRegistry<>(Registries.BLOCK_ENTITY_TYPE);
    public static final MappedRegistry<SoundEvent> SOUND_EVENT = new MappedRegistry<>(Registries.SOUND_EVENT);
    public static final MappedRegistry<ParticleType<?>> PARTICLE_TYPE = new MappedRegistry<>(Registries.PARTICLE_TYPE);
    public static final MappedRegistry<MenuType<?>> MENU = new MappedRegistry<>(Registries.MENU);
    /** Mob effects. */
    public static final MappedRegistry<MobEffect> f_256974_ = new MappedRegistry<>(Registries.MOB_EFFECT);
    public static final MappedRegistry<BannerPattern> BANNER_PATTERN = new MappedRegistry<>(Registries.BANNER_PATTERN);

    private static final List<MappedRegistry<?>> ALL = List.of(ENTITY_TYPE, ITEM, BLOCK, BLOCK_ENTITY_TYPE,
            SOUND_EVENT, PARTICLE_TYPE, MENU, f_256974_, BANNER_PATTERN);

    /** The registry a key names, or null. */
    @SuppressWarnings("unchecked")
    public static <T> MappedRegistry<T> byKey(ResourceKey<? extends Registry<T>> key) {
        for (MappedRegistry<?> registry : ALL) {
            if (registry.key().equals(key)) return (MappedRegistry<T>) registry;
        }
        return null;
    }

    /**
     * Loads the classes of vanilla constants so that each has registered itself (the host calls this
     * before registry events fire).
     */
    public static void bootstrap() {
        String[] holders = {
            "net.minecraft.world.level.block.Blocks", "net.minecraft.world.level.block.entity.BannerPattern",
            "net.minecraft.world.level.block.entity.BlockEntityType", "net.minecraft.world.item.Items",
            "net.minecraft.world.effect.MobEffects", "net.minecraft.sounds.SoundEvents",
            "net.minecraft.core.particles.ParticleTypes", "net.minecraft.world.entity.EntityType",
            "net.minecraft.world.inventory.MenuType", "net.minecraft.tags.BlockTags", "net.minecraft.tags.ItemTags"};
        for (String name : holders) {
            try {
                // Only forces each holder class to initialise; the game's bootstrap also freezes
                // and validates the registries afterwards, which nothing here does.
                Class.forName(name, true, BuiltInRegistries.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
