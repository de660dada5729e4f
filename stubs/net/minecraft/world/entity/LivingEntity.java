// Stand-in for Minecraft's net.minecraft.world.entity.LivingEntity: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.Brain;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

/**
 * An entity with health, attributes, effects and a hurt/death cycle. Each tick posts
 * LivingTickEvent, counts effects and the hurt cooldown down, advances item use and runs aiStep,
 * which walks by the move inputs with plain gravity and ground friction.
 */
public abstract class LivingEntity extends Entity {
    /** Ticks the last attacker and last victim are remembered. */
    private static final int MEMORY_TICKS = 100;
    /** Hurt cooldown given by each hit that lands. */
    private static final int HURT_COOLDOWN = 10;

    /** Body yaw, and its value the tick before. */
    public float f_20883_;
    public float f_20884_;
    /** Head yaw, and its value the tick before. */
    public float f_20885_;
    public float f_20886_;
    /** Walk animation: distance walked so far and current walking speed (0..1), for models. */
    public float walkPosition;
    public float walkSpeed;
    /** Sideways move input. */
    public float f_20900_;
    /** Forward move input. */
    public float f_20902_;

    private final AttributeSupplier attributeSupplier;
    private final Map<Attribute, AttributeInstance> attributes = new HashMap<>();
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Brain<?> brain = new Brain<>();
    private float health;
    private boolean dead;
    private DamageSource lastDamageSource;
    private float lastHurtAmount;
    private LivingEntity lastHurtByMob;
    private int lastHurtByMobTime;
    private LivingEntity lastHurtMob;
    private int lastHurtMobTime;
    private ItemStack mainHandItem = ItemStack.f_41583_;
    private ItemStack offHandItem = ItemStack.f_41583_;
    private ItemStack useItem = ItemStack.f_41583_;
    private int useItemRemaining;
    private InteractionHand usedHand = InteractionHand.MAIN_HAND;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier registered = DefaultAttributes.get(type);
        this.attributeSupplier = registered != null ? registered : defaultAttributes();
        this.health = m_21233_();
        this.f_20883_ = m_146908_();
        this.f_20885_ = m_146908_();
    }

    /** Plain base attributes every living entity has. */
    public static AttributeSupplier.Builder createLivingAttributes() {
        return new AttributeSupplier.Builder()
                .m_22268_(Attributes.f_22276_, 20.0)
                .m_22268_(Attributes.f_22279_, 0.1)
                .m_22268_(Attributes.f_22278_, 0.0);
    }

    /** Attributes used when none were registered for the type; subclasses widen them. */
    protected AttributeSupplier defaultAttributes() {
        return createLivingAttributes().m_22265_();
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    // ---- attributes and health ----

    public AttributeInstance m_21051_(Attribute attribute) {
        AttributeInstance instance = attributes.get(attribute);
        if (instance == null) {
            instance = attributeSupplier.createInstance(attribute);
            if (instance != null) {
                attributes.put(attribute, instance);
            }
        }
        return instance;
    }

    public double getAttributeValue(Attribute attribute) {
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? 0.0 : instance.getValue();
    }

    public float m_21223_() {
        return health;
    }

    /** Sets health, kept between 0 and max health. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    public float m_21233_() {
        return (float) getAttributeValue(Attributes.f_22276_);
    }

    /** Adds health up to max health. */
    public void m_5634_(float amount) {
        if (health > 0.0F && amount > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public Brain<?> m_6274_() {
        return brain;
    }

    // ---- effects ----

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public MobEffectInstance m_21124_(MobEffect effect) {
        return activeEffects.get(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return activeEffects.values();
    }

    public Map<MobEffect, MobEffectInstance> getActiveEffectsMap() {
        return activeEffects;
    }

    /** Adds the effect; an existing one of the same effect is updated by it instead. */
    public boolean m_7292_(MobEffectInstance instance) {
        MobEffectInstance old = activeEffects.get(instance.m_19544_());
        if (old != null) {
            boolean changed = old.update(instance);
            if (changed) {
                onEffectUpdated(old);
            }
            return changed;
        }
        activeEffects.put(instance.m_19544_(), instance);
        onEffectUpdated(instance);
        return true;
    }

    /** Removes the effect; true if it was there. */
    public boolean m_21195_(MobEffect effect) {
        return m_6234_(effect) != null;
    }

    /** Removes the effect and hands back the instance removed (null if none). */
    public MobEffectInstance m_6234_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            removed.onRemoved(this);
            onEffectRemoved(removed);
        }
        return removed;
    }

    /** Forge: removes every effect the item cures; true if any was removed. */
    public boolean curePotionEffects(ItemStack curativeItem) {
        boolean any = false;
        for (MobEffectInstance instance : List.copyOf(activeEffects.values())) {
            if (instance.isCurativeItem(curativeItem)) {
                m_6234_(instance.m_19544_());
                any = true;
            }
        }
        return any;
    }

    protected void tickEffects() {
        Iterator<MobEffectInstance> it = List.copyOf(activeEffects.values()).iterator();
        while (it.hasNext()) {
            MobEffectInstance instance = it.next();
            if (activeEffects.get(instance.m_19544_()) != instance) {
                continue;
            }
            int amplifier = instance.m_19564_();
            if (!instance.tick(this)) {
                activeEffects.remove(instance.m_19544_(), instance);
                onEffectRemoved(instance);
            } else if (instance.m_19564_() != amplifier) {
                onEffectUpdated(instance);
            }
        }
    }

    /** An effect was added, or changed by a new application or by the one underneath taking over. */
    protected void onEffectUpdated(MobEffectInstance instance) {
    }

    /** An effect was removed or ran out. */
    protected void onEffectRemoved(MobEffectInstance instance) {
    }

    // ---- combat ----

    /**
     * Takes damage: refused on the client and when dead. During the hurt cooldown only a hit larger
     * than the one that started it lands, for the difference. Posts LivingHurtEvent and lowers
     * health by the event's amount, remembers the attacker, knocks back away from it, and dies at
     * zero health.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (m_9236_().m_5776_() || !m_6084_()) {
            return false;
        }
        boolean inCooldown = f_19802_ > 0;
        if (inCooldown) {
            if (amount <= lastHurtAmount) {
                return false;
            }
            float full = amount;
            amount -= lastHurtAmount;
            lastHurtAmount = full;
        } else {
            lastHurtAmount = amount;
            f_19802_ = HURT_COOLDOWN;
        }
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(event)) {
            return false;
        }
        amount = event.getAmount();
        if (amount <= 0.0F) {
            return false;
        }
        lastDamageSource = source;
        m_21153_(health - amount);
        Entity attacker = source.m_7639_();
        if (attacker instanceof LivingEntity living && attacker != this) {
            setLastHurtByMob(living);
            living.setLastHurtMob(this);
        }
        if (attacker != null && attacker != this && !inCooldown) {
            m_147240_(0.4, attacker.m_20185_() - m_20185_(), attacker.m_20189_() - m_20189_());
        }
        if (health <= 0.0F) {
            die(source);
        }
        return true;
    }

    /** Posts LivingDeathEvent and, unless it is cancelled, removes the entity. */
    public void die(DamageSource source) {
        if (dead) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) {
            return;
        }
        dead = true;
        m_146870_();
    }

    /** Damage from landing: one point per block fallen beyond three. */
    @Override
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        int damage = (int) Math.ceil((fallDistance - 3.0F) * multiplier);
        if (damage <= 0) {
            return false;
        }
        return m_6469_(source, damage);
    }

    /** Pushed away from the point (x, z) relative to this entity, less by knockback resistance. */
    public void m_147240_(double strength, double x, double z) {
        strength *= 1.0 - getAttributeValue(Attributes.f_22278_);
        double len = Math.sqrt(x * x + z * z);
        if (strength <= 0.0 || len < 1.0E-5) {
            return;
        }
        f_19812_ = true;
        Vec3 old = m_20184_();
        Vec3 push = new Vec3(x / len * strength, 0.0, z / len * strength);
        m_20334_(old.f_82479_ / 2.0 - push.f_82479_,
                m_20096_() ? Math.min(0.4, old.f_82480_ / 2.0 + strength) : old.f_82480_,
                old.f_82481_ / 2.0 - push.f_82481_);
    }

    public LivingEntity m_21188_() {
        return lastHurtByMob;
    }

    public void setLastHurtByMob(LivingEntity entity) {
        this.lastHurtByMob = entity;
        this.lastHurtByMobTime = f_19797_;
    }

    public LivingEntity m_21214_() {
        return lastHurtMob;
    }

    public void setLastHurtMob(LivingEntity entity) {
        this.lastHurtMob = entity;
        this.lastHurtMobTime = f_19797_;
    }

    @Override
    public boolean m_6094_() {
        return m_6084_();
    }

    /** This entity pushes the other one. */
    protected void m_7324_(Entity other) {
        other.m_7334_(this);
    }

    protected void pushEntities() {
        for (Entity other : m_9236_().m_6249_(this, m_20191_(), e -> e.m_6094_())) {
            m_7324_(other);
        }
    }

    // ---- held items ----

    public ItemStack m_21120_(InteractionHand hand) {
        return hand == InteractionHand.MAIN_HAND ? mainHandItem : offHandItem;
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        if (hand == InteractionHand.MAIN_HAND) {
            mainHandItem = stack;
        } else {
            offHandItem = stack;
        }
    }

    /** Told when the held item breaks; nothing to show here. */
    public void m_21190_(InteractionHand hand) {
    }

    /** Starts using the item in the hand for as long as the item's use lasts. */
    public void m_6672_(InteractionHand hand) {
        ItemStack stack = m_21120_(hand);
        if (stack.m_41619_() || m_6117_()) {
            return;
        }
        useItem = stack;
        useItemRemaining = stack.m_41779_();
        usedHand = hand;
    }

    public boolean m_6117_() {
        return !useItem.m_41619_();
    }

    public ItemStack m_21211_() {
        return useItem;
    }

    public int m_21212_() {
        return useItemRemaining;
    }

    public InteractionHand m_7655_() {
        return usedHand;
    }

    public void stopUsingItem() {
        useItem = ItemStack.f_41583_;
        useItemRemaining = 0;
    }

    /** Each tick of use counts down and tells the item the ticks left; at zero the item finishes and replaces the held stack. */
    protected void updateUsingItem() {
        if (!m_6117_()) {
            return;
        }
        if (m_21120_(usedHand) != useItem) {
            stopUsingItem();
            return;
        }
        useItemRemaining--;
        useItem.m_41720_().m_5929_(m_9236_(), this, useItem, useItemRemaining);
        if (useItemRemaining <= 0) {
            ItemStack result = useItem.m_41720_().m_5922_(useItem, m_9236_(), this);
            InteractionHand hand = usedHand;
            stopUsingItem();
            setItemInHand(hand, result);
        }
    }

    // ---- ticking ----

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_213877_()) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingEvent.LivingTickEvent(this))) {
            return;
        }
        tickEffects();
        if (f_19802_ > 0) {
            f_19802_--;
        }
        if (lastHurtByMob != null && (!lastHurtByMob.m_6084_() || f_19797_ - lastHurtByMobTime > MEMORY_TICKS)) {
            lastHurtByMob = null;
        }
        if (lastHurtMob != null && (!lastHurtMob.m_6084_() || f_19797_ - lastHurtMobTime > MEMORY_TICKS)) {
            lastHurtMob = null;
        }
        updateUsingItem();
        f_20884_ = f_20883_;
        f_20886_ = f_20885_;
        m_8107_();
        double dx = m_20185_() - xo;
        double dz = m_20189_() - zo;
        float walkTarget = Math.min((float) Math.sqrt(dx * dx + dz * dz) * 4.0F, 1.0F);
        walkSpeed += (walkTarget - walkSpeed) * 0.4F;
        walkPosition += walkSpeed;
        if (health <= 0.0F && !dead && !m_213877_()) {
            die(lastDamageSource != null ? lastDamageSource : m_269291_().m_269264_());
        }
    }

    /** Runs the entity's thinking (server side), then walks by its inputs and pushes others. */
    public void m_8107_() {
        if (!m_9236_().m_5776_()) {
            serverAiStep();
        }
        f_20900_ *= 0.98F;
        f_20902_ *= 0.98F;
        travel();
        pushEntities();
    }

    /** Plain hook for the server side thinking of the entity. */
    protected void serverAiStep() {
    }

    /** Move inputs turned by yaw and scaled by speed, then gravity, the move, and friction (in water: less gravity, more drag). */
    protected void travel() {
        boolean inWater = m_20072_();
        Vec3 motion = m_20184_();
        double vx = motion.f_82479_;
        double vy = motion.f_82480_;
        double vz = motion.f_82481_;
        if (f_20900_ != 0.0F || f_20902_ != 0.0F) {
            double accel = getAttributeValue(Attributes.f_22279_) * (m_20096_() ? 0.2 : 0.04);
            double yaw = Math.toRadians(m_146908_());
            double sin = Math.sin(yaw);
            double cos = Math.cos(yaw);
            vx += (f_20900_ * cos - f_20902_ * sin) * accel;
            vz += (f_20902_ * cos + f_20900_ * sin) * accel;
        }
        if (!m_20068_()) {
            vy -= inWater ? 0.02 : 0.08;
        }
        m_20334_(vx, vy, vz);
        m_6478_(MoverType.SELF, m_20184_());
        Vec3 after = m_20184_();
        double friction = inWater ? 0.8 : m_20096_() ? 0.546 : 0.91;
        m_20334_(after.f_82479_ * friction, m_20068_() ? after.f_82480_ * 0.91 : after.f_82480_ * (inWater ? 0.8 : 0.98), after.f_82481_ * friction);
    }

    // ---- saving ----

    /** Writes health and the active effects (id, amplifier, ticks left). */
    @Override
    public void m_7380_(CompoundTag tag) {
        tag.m_128350_("Health", health);
        ListTag effects = new ListTag();
        for (MobEffectInstance instance : activeEffects.values()) {
            ResourceLocation id = BuiltInRegistries.f_256974_.m_7981_(instance.m_19544_());
            if (id != null) {
                CompoundTag entry = new CompoundTag();
                entry.m_128359_("Id", id.toString());
                entry.m_128405_("Amplifier", instance.m_19564_());
                entry.m_128405_("Duration", instance.getDuration());
                effects.add(entry);
            }
        }
        tag.m_128365_("ActiveEffects", effects);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        if (tag.m_128441_("Health")) {
            health = tag.m_128457_("Health");
        }
        for (Tag entry : tag.m_128437_("ActiveEffects", 10)) {
            if (entry instanceof CompoundTag effectTag) {
                MobEffect effect = BuiltInRegistries.f_256974_.get(new ResourceLocation(effectTag.m_128461_("Id")));
                if (effect != null) {
                    activeEffects.put(effect, new MobEffectInstance(effect, effectTag.m_128451_("Duration"), effectTag.m_128451_("Amplifier")));
                }
            }
        }
    }
}
