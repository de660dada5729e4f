// Stand-in for Minecraft's net.minecraft.world.entity.Entity: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.entity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.PushReaction;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Anything that lives in a level: position, box, delta movement, rotation, synced data, saving
 * and removal. Movement collides with the level's block map, treating any block whose collision
 * shape is not empty as a full cube.
 */
public abstract class Entity {
    private static final AtomicInteger NEXT_ID = new AtomicInteger();

    /** Ticks this entity has lived; advanced by every tick. */
    public int f_19797_;
    /** Synced data table. */
    protected final SynchedEntityData f_19804_;
    /** Set when the delta movement was changed from outside. */
    public boolean f_19812_;
    /** Whether the entity blocks block placement where it stands. */
    public boolean f_19850_ = true;
    /** Yaw of the previous tick. */
    public float f_19859_;
    /** Set when the last move was stopped sideways by a block. */
    public boolean f_19862_;
    /** Set when the last move was stopped vertically by a block. */
    public boolean f_19863_;
    /** No collision with blocks while moving. */
    public boolean f_19794_;
    /** Hurt cooldown: while above zero further damage is refused. */
    public int f_19802_;

    private final EntityType<?> type;
    private Level level;
    private final int id = NEXT_ID.incrementAndGet();
    private UUID uuid = UUID.randomUUID();
    protected final RandomSource random = RandomSource.create();
    private double x;
    private double y;
    private double z;
    public double xo;
    public double zo;
    private float yRot;
    private float xRot;
    private Vec3 deltaMovement = Vec3.f_82478_;
    private boolean onGround;
    private boolean removed;
    public float fallDistance;
    private int ticksFrozen;
    private CompoundTag persistentData;

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.f_19804_ = new SynchedEntityData();
        this.m_8097_();
    }

    // ---- hooks for subclasses ----

    /** Defines the entity's synced data values. */
    protected abstract void m_8097_();

    /** Reads the subclass's own values from a saved tag. */
    protected abstract void m_7378_(CompoundTag tag);

    /** Writes the subclass's own values into a saved tag. */
    protected abstract void m_7380_(CompoundTag tag);

    /** One game tick. */
    public void m_8119_() {
        baseTick();
    }

    /** Plain host part of the tick: previous values, tick count, freezing thaw. */
    public void baseTick() {
        this.xo = x;
        this.zo = z;
        this.f_19859_ = yRot;
        this.f_19797_++;
        if (ticksFrozen > 0) {
            ticksFrozen = Math.max(0, ticksFrozen - 2);
        }
    }

    // ---- identity and level ----

    public Level m_9236_() {
        return level;
    }

    /** Host: a portal takes the entity into another level, at the same place. */
    public void changeLevel(Level level) {
        this.level.takeOut(this);
        this.level = level;
        level.m_7967_(this);
    }

    public EntityType<?> getType() {
        return type;
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public RandomSource m_217043_() {
        return random;
    }

    public DamageSources m_269291_() {
        return level.damageSources();
    }

    /** Forge's per-entity tag that mods may fill; saved with the entity. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    // ---- position, box, movement ----

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    /** Height inside the box: getY(0) is the feet, getY(1) the top. */
    public double m_20227_(double fraction) {
        return y + m_20206_() * fraction;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public Vec3 m_146892_() {
        return new Vec3(x, y + getEyeHeight(), z);
    }

    public float getEyeHeight() {
        return m_20206_() * 0.85F;
    }

    public float m_20205_() {
        return type.getWidth();
    }

    public float m_20206_() {
        return type.getHeight();
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    /** Sets the position. */
    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Sets position and rotation, and the previous-tick values with them. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        m_6034_(x, y, z);
        this.xo = x;
        this.zo = z;
        m_146922_(yRot);
        setXRot(xRot);
        this.f_19859_ = this.yRot;
    }

    public float m_146908_() {
        return yRot;
    }

    public void m_146922_(float yRot) {
        this.yRot = yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /** Unit vector the entity faces. */
    public Vec3 m_20154_() {
        return Vec3.m_82498_(xRot, yRot);
    }

    public Vec3 m_20184_() {
        return deltaMovement;
    }

    public void m_20256_(Vec3 motion) {
        this.deltaMovement = motion;
    }

    public void m_20334_(double x, double y, double z) {
        this.deltaMovement = new Vec3(x, y, z);
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_274367_(float step) {
    }

    public boolean m_20068_() {
        return false;
    }

    public boolean m_20072_() {
        return !level.m_6425_(m_20183_()).m_76178_();
    }

    public double m_20238_(Vec3 pos) {
        double dx = x - pos.f_82479_;
        double dy = y - pos.f_82480_;
        double dz = z - pos.f_82481_;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    /**
     * Moves by the offset, stopped by the collision boxes of the level's blocks unless f_19794_ is
     * set: first along y, then x, then z. Sets ground and collision flags and tracks falling.
     */
    public void m_6478_(MoverType type, Vec3 offset) {
        if (f_19794_) {
            m_6034_(x + offset.f_82479_, y + offset.f_82480_, z + offset.f_82481_);
            return;
        }
        AABB box = m_20191_();
        List<AABB> blocks = level.getBlockCollisions(box.m_82369_(offset));
        double dy = offset.f_82480_;
        for (AABB b : blocks) {
            dy = clip(dy, box.minY, box.maxY, b.minY, b.maxY, overlaps(box.minX, box.maxX, b.minX, b.maxX) && overlaps(box.minZ, box.maxZ, b.minZ, b.maxZ));
        }
        box = box.m_82386_(0.0, dy, 0.0);
        double dx = offset.f_82479_;
        for (AABB b : blocks) {
            dx = clip(dx, box.minX, box.maxX, b.minX, b.maxX, overlaps(box.minY, box.maxY, b.minY, b.maxY) && overlaps(box.minZ, box.maxZ, b.minZ, b.maxZ));
        }
        box = box.m_82386_(dx, 0.0, 0.0);
        double dz = offset.f_82481_;
        for (AABB b : blocks) {
            dz = clip(dz, box.minZ, box.maxZ, b.minZ, b.maxZ, overlaps(box.minY, box.maxY, b.minY, b.maxY) && overlaps(box.minX, box.maxX, b.minX, b.maxX));
        }
        boolean blockedX = dx != offset.f_82479_;
        boolean blockedZ = dz != offset.f_82481_;
        this.f_19862_ = blockedX || blockedZ;
        this.f_19863_ = dy != offset.f_82480_;
        this.onGround = f_19863_ && offset.f_82480_ < 0.0;
        m_6034_(x + dx, y + dy, z + dz);
        deltaMovement = new Vec3(blockedX ? 0.0 : deltaMovement.f_82479_, f_19863_ ? 0.0 : deltaMovement.f_82480_, blockedZ ? 0.0 : deltaMovement.f_82481_);
        BlockPos below = BlockPos.m_274561_(x, y - 0.2, z);
        m_7840_(dy, onGround, level.m_8055_(below), below);
    }

    private static boolean overlaps(double min1, double max1, double min2, double max2) {
        return max1 > min2 + 1.0E-7 && min1 < max2 - 1.0E-7;
    }

    /** Shortens a move along one axis so the moving span stops at the block's span. */
    private static double clip(double d, double min, double max, double bMin, double bMax, boolean facing) {
        if (!facing) {
            return d;
        }
        if (d > 0.0 && bMin >= max - 1.0E-7) {
            return Math.min(d, bMin - max);
        }
        if (d < 0.0 && bMax <= min + 1.0E-7) {
            return Math.max(d, bMax - min);
        }
        return d;
    }

    /** Adds up falling and hands it to m_142535_ on landing. */
    protected void m_7840_(double dy, boolean onGround, BlockState state, BlockPos pos) {
        if (dy < 0.0) {
            fallDistance -= (float) dy;
        }
        if (onGround) {
            if (fallDistance > 0.0F) {
                m_142535_(fallDistance, 1.0F, m_269291_().fall());
            }
            fallDistance = 0.0F;
        }
    }

    /** Damage from landing after a fall; plain entities take none. */
    public boolean m_142535_(float fallDistance, float multiplier, DamageSource source) {
        return false;
    }

    // ---- pushing ----

    public boolean m_6094_() {
        return false;
    }

    public boolean m_5829_() {
        return false;
    }

    public boolean m_6087_() {
        return false;
    }

    public boolean m_6063_() {
        return true;
    }

    public boolean m_6072_() {
        return false;
    }

    public PushReaction m_7752_() {
        return PushReaction.NORMAL;
    }

    /** This entity and the other one are pushed apart, 0.05 each, along the line between them. */
    public void m_7334_(Entity other) {
        double dx = other.x - x;
        double dz = other.z - z;
        double dist = Math.sqrt(dx * dx + dz * dz);
        if (dist < 0.01) {
            return;
        }
        dx = dx / dist * 0.05;
        dz = dz / dist * 0.05;
        m_5997_(-dx, 0.0, -dz);
        other.m_5997_(dx, 0.0, dz);
    }

    /** Adds an impulse to the delta movement. */
    public void m_5997_(double x, double y, double z) {
        m_20256_(deltaMovement.m_82520_(x, y, z));
        f_19812_ = true;
    }

    // ---- combat and interaction ----

    /** Takes damage; plain entities ignore it. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    public boolean m_6084_() {
        return !m_213877_();
    }

    /** Host: whether the entity is drawn; renderers skip an invisible one. */
    public boolean invisible;

    public boolean m_20145_() {
        return invisible;
    }

    /** Plain host entry for a player's right click on this entity. */
    public InteractionResult interact(Player player, InteractionHand hand) {
        return InteractionResult.PASS;
    }

    public int m_146888_() {
        return ticksFrozen;
    }

    public void m_146917_(int ticks) {
        this.ticksFrozen = ticks;
    }

    /** Ticks of freezing after which the entity counts as fully frozen. */
    public int m_146891_() {
        return 140;
    }

    // ---- drops ----

    public ItemEntity m_19998_(ItemLike item) {
        return m_19983_(new ItemStack(item));
    }

    /** Drops the stack as an item entity where this entity stands. */
    public ItemEntity m_19983_(ItemStack stack) {
        if (stack.m_41619_() || level.m_5776_()) {
            return null;
        }
        ItemEntity drop = new ItemEntity(level, x, y, z, stack.m_41777_());
        level.m_7967_(drop);
        return drop;
    }

    // ---- removal ----

    /** Removes the entity from its level for good. */
    public void m_146870_() {
        this.removed = true;
    }

    public boolean m_213877_() {
        return removed;
    }

    /** Forge multipart entities answer true and give their parts. */
    public boolean isMultipartEntity() {
        return false;
    }

    public Entity[] getParts() {
        return null;
    }

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }

    // ---- saving ----

    /** Writes position, motion, rotation, UUID, persistent data, then the subclass's values. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        tag.m_128347_("PosX", x);
        tag.m_128347_("PosY", y);
        tag.m_128347_("PosZ", z);
        tag.m_128347_("MotionX", deltaMovement.f_82479_);
        tag.m_128347_("MotionY", deltaMovement.f_82480_);
        tag.m_128347_("MotionZ", deltaMovement.f_82481_);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128350_("FallDistance", fallDistance);
        tag.m_128379_("OnGround", onGround);
        tag.m_128405_("TicksFrozen", ticksFrozen);
        tag.m_128362_("UUID", uuid);
        if (persistentData != null) {
            tag.m_128365_("ForgeData", persistentData);
        }
        m_7380_(tag);
        return tag;
    }

    /** Reads what saveWithoutId wrote, then the subclass's values. */
    public void load(CompoundTag tag) {
        m_7678_(tag.m_128459_("PosX"), tag.m_128459_("PosY"), tag.m_128459_("PosZ"), tag.m_128457_("YRot"), tag.m_128457_("XRot"));
        m_20334_(tag.m_128459_("MotionX"), tag.m_128459_("MotionY"), tag.m_128459_("MotionZ"));
        fallDistance = tag.m_128457_("FallDistance");
        onGround = tag.m_128471_("OnGround");
        ticksFrozen = tag.m_128451_("TicksFrozen");
        if (tag.m_128403_("UUID")) {
            uuid = tag.m_128342_("UUID");
        }
        if (tag.m_128441_("ForgeData")) {
            persistentData = tag.m_128469_("ForgeData");
        }
        m_7378_(tag);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + id + " " + String.format("%.2f, %.2f, %.2f", x, y, z) + "]";
    }
}
