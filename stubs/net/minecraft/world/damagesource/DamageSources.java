// Stand-in for Minecraft's net.minecraft.world.damagesource.DamageSources: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.damagesource;

import net.minecraft.core.Registry;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;

/** Makes damage sources of the game's damage types, looked up in a level's registries. */
public class DamageSources {
    private final Registry<DamageType> damageTypes;

    public DamageSources(RegistryAccess registryAccess) {
        this.damageTypes = registryAccess.m_175515_(Registries.f_268580_);
    }

    public DamageSource source(ResourceKey<DamageType> key) {
        return new DamageSource(damageTypes.m_246971_(key));
    }

    public DamageSource source(ResourceKey<DamageType> key, Entity directEntity, Entity causingEntity) {
        return new DamageSource(damageTypes.m_246971_(key), directEntity, causingEntity);
    }

    /** Plain damage with no attacker. */
    public DamageSource m_269064_() {
        return source(DamageTypes.GENERIC);
    }

    /** Damage with no attacker, as a shot's hit when it has no shooter. */
    public DamageSource m_269264_() {
        return source(DamageTypes.GENERIC);
    }

    /** Magic damage with no attacker. */
    public DamageSource m_269425_() {
        return source(DamageTypes.MAGIC);
    }

    /** A mob's attack. */
    public DamageSource m_269333_(LivingEntity attacker) {
        return source(DamageTypes.MOB_ATTACK, attacker, attacker);
    }

    /** An explosion: the exploding entity and whoever set it off. */
    public DamageSource m_269036_(Entity source, Entity attacker) {
        return source(DamageTypes.EXPLOSION, source, attacker);
    }

    public DamageSource fall() {
        return source(DamageTypes.FALL);
    }

    public DamageSource playerAttack(net.minecraft.world.entity.player.Player player) {
        return source(DamageTypes.PLAYER_ATTACK, player, player);
    }
}
