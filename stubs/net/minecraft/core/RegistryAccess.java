// Stand-in for Minecraft's net.minecraft.core.RegistryAccess: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.core;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.damagesource.DamageTypes;

/**
 * A level's data-driven registries; here only damage types. The game's damage types are built
 * in; any other is read on first lookup from data/<namespace>/damage_type/<path>.json on the
 * classpath, and one with no file throws as the game's lookup does.
 */
public class RegistryAccess {
    private final MappedRegistry<DamageType> damageTypes = new DataDamageTypeRegistry();

    public RegistryAccess() {
        registerBuiltIn(DamageTypes.GENERIC, new DamageType("generic"));
        registerBuiltIn(DamageTypes.MOB_ATTACK, new DamageType("mob"));
        registerBuiltIn(DamageTypes.MAGIC, new DamageType("magic"));
        registerBuiltIn(DamageTypes.EXPLOSION, new DamageType("explosion"));
        registerBuiltIn(DamageTypes.FALL, new DamageType("fall"));
        registerBuiltIn(DamageTypes.PLAYER_ATTACK, new DamageType("player"));
    }

    @SuppressWarnings("unchecked")
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return (Registry<E>) damageTypes;
    }

    private void registerBuiltIn(ResourceKey<DamageType> key, DamageType type) {
        damageTypes.register(key.location(), type);
    }

    /** Reads a damage type file's message_id; null if there is no file. */
    static DamageType readDamageType(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/damage_type/" + id.m_135815_() + ".json";
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
            if (in == null) {
                return null;
            }
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return new DamageType(jsonValue(json, "message_id"));
        } catch (IOException e) {
            throw new IllegalStateException("Can't read " + path, e);
        }
    }

    /** The value of a top-level string or number field in a flat JSON object. */
    private static String jsonValue(String json, String field) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(field) + "\"\\s*:\\s*(?:\"((?:[^\"\\\\]|\\\\.)*)\"|([-0-9.eE+]+))").matcher(json);
        m.find();
        return m.group(1) != null ? m.group(1) : m.group(2);
    }

    private static class DataDamageTypeRegistry extends MappedRegistry<DamageType> {
        DataDamageTypeRegistry() {
            super(Registries.f_268580_);
        }

        @Override
        public Holder<DamageType> m_246971_(ResourceKey<DamageType> key) {
            if (!containsKey(key.location())) {
                DamageType type = readDamageType(key.location());
                if (type != null) {
                    register(key.location(), type);
                }
            }
            return super.m_246971_(key);
        }
    }
}
