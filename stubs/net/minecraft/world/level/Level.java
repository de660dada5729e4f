// Stand-in for Minecraft's net.minecraft.world.level.Level: a plain replacement of the host class, holding only what the mod uses.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;

/**
 * A world: block states in a map (air elsewhere), block entities, the entity list, a random
 * source, game and day time. No chunks: every position inside the build height is loaded.
 */
public abstract class Level implements BlockGetter, LevelAccessor {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 320;
    private static RegistryAccess sharedRegistryAccess;

    public final RandomSource f_46441_;
    private final boolean isClientSide;
    private final Map<BlockPos, BlockState> blocks;
    /** The set blocks that are more than a plain Block: only these can have a display tick. */
    private final Map<BlockPos, BlockState> displayTicking;
    private final Map<BlockPos, BlockEntity> blockEntities;
    private final List<Entity> entities;
    private final WorldBorder worldBorder;
    /** The level whose blocks, entities and time this one shows, or null for an own world. */
    private final Level mirrorOf;
    private DamageSources damageSources;
    private long gameTime;
    private long dayTime;

    protected Level(boolean isClientSide, RandomSource random) {
        this(isClientSide, random, null);
    }

    /** A level that shares the blocks, block entities, entities and time of another (a client view of it). */
    protected Level(boolean isClientSide, RandomSource random, Level mirrorOf) {
        this.isClientSide = isClientSide;
        this.f_46441_ = random;
        this.mirrorOf = mirrorOf;
        this.blocks = mirrorOf != null ? mirrorOf.blocks : new HashMap<>();
        this.displayTicking = mirrorOf != null ? mirrorOf.displayTicking : new HashMap<>();
        this.blockEntities = mirrorOf != null ? mirrorOf.blockEntities : new HashMap<>();
        this.entities = mirrorOf != null ? mirrorOf.entities : new ArrayList<>();
        this.worldBorder = mirrorOf != null ? mirrorOf.worldBorder : new WorldBorder();
    }

    public boolean m_5776_() {
        return isClientSide;
    }

    // ---- blocks ----

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState state = blocks.get(pos);
        return state != null ? state : Blocks.AIR.m_49966_();
    }

    @Override
    public BlockEntity m_7702_(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /**
     * setBlock: puts the state at pos. The old block's onRemove runs with the new state in place
     * (it drops the block entity when the block changes); an entity block then gets its block
     * entity, made fresh or kept with the new state. Returns false when nothing changed.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        BlockPos key = pos.m_7949_();
        if (key.m_123342_() < MIN_Y || key.m_123342_() >= MAX_Y) return false;
        BlockState old = m_8055_(key);
        if (old.equals(state)) return false;
        if (state.isAir()) blocks.remove(key); else blocks.put(key, state);
        if (!state.isAir() && state.m_60734_().getClass() != Block.class) displayTicking.put(key, state); else displayTicking.remove(key);
        old.m_60734_().m_6810_(old, this, key, state, false);
        if (state.m_60734_() instanceof EntityBlock entityBlock) {
            BlockEntity be = blockEntities.get(key);
            if (be == null) {
                be = entityBlock.m_142194_(key, state);
                if (be != null) setBlockEntity(be);
            } else {
                be.setBlockState(state);
            }
        } else {
            removeBlockEntity(key);
        }
        return true;
    }

    public boolean setBlock(BlockPos pos, BlockState state) {
        return m_7731_(pos, state, 3);
    }

    /** Sets every position in the box between two corners (inclusive) to the state. */
    public void fill(BlockPos from, BlockPos to, BlockState state) {
        for (int x = Math.min(from.m_123341_(), to.m_123341_()); x <= Math.max(from.m_123341_(), to.m_123341_()); x++) {
            for (int y = Math.min(from.m_123342_(), to.m_123342_()); y <= Math.max(from.m_123342_(), to.m_123342_()); y++) {
                for (int z = Math.min(from.m_123343_(), to.m_123343_()); z <= Math.max(from.m_123343_(), to.m_123343_()); z++) {
                    m_7731_(new BlockPos(x, y, z), state, 3);
                }
            }
        }
    }

    public boolean removeBlock(BlockPos pos) {
        return m_7731_(pos, Blocks.AIR.m_49966_(), 3);
    }

    public void setBlockEntity(BlockEntity be) {
        be.setLevel(this);
        BlockEntity old = blockEntities.put(be.f_58858_, be);
        if (old != be) be.onLoad();
    }

    public void removeBlockEntity(BlockPos pos) {
        blockEntities.remove(pos);
    }

    /** Every set block that is more than a plain Block (only such a block can have a display tick), by position. */
    public Map<BlockPos, BlockState> getDisplayTickingBlocks() {
        return java.util.Collections.unmodifiableMap(displayTicking);
    }

    /** Every position inside the build height is. */
    public boolean m_46805_(BlockPos pos) {
        return pos.m_123342_() >= MIN_Y && pos.m_123342_() < MAX_Y;
    }

    /** One above the highest block in the column that blocks motion, or the bottom. */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        for (int y = MAX_Y - 1; y >= MIN_Y; y--) {
            BlockState state = blocks.get(new BlockPos(x, y, z));
            if (state != null && type.counts(state)) return y + 1;
        }
        return MIN_Y;
    }

    /** Nothing but air (or blocks without collision) above pos. */
    public boolean m_45527_(BlockPos pos) {
        return m_6924_(Heightmap.Types.MOTION_BLOCKING, pos.m_123341_(), pos.m_123343_()) <= pos.m_123342_();
    }

    /** The world boundary (getWorldBorder). */
    public WorldBorder m_6857_() {
        return worldBorder;
    }

    public DifficultyInstance m_6436_(BlockPos pos) {
        return new DifficultyInstance();
    }

    /** Collision boxes of the blocks touching the box, in world coordinates. */
    public List<AABB> getBlockCollisions(AABB box) {
        List<AABB> out = new ArrayList<>();
        int x1 = (int) Math.floor(box.minX), y1 = (int) Math.floor(box.minY) - 1, z1 = (int) Math.floor(box.minZ);
        int x2 = (int) Math.floor(box.maxX), y2 = (int) Math.floor(box.maxY), z2 = (int) Math.floor(box.maxZ);
        for (int x = x1; x <= x2; x++) {
            for (int y = y1; y <= y2; y++) {
                for (int z = z1; z <= z2; z++) {
                    BlockPos pos = new BlockPos(x, y, z);
                    BlockState state = blocks.get(pos);
                    if (state == null) continue;
                    for (AABB b : state.m_60812_(this, pos).boxesAt(pos)) {
                        if (b.m_82381_(box)) out.add(b);
                    }
                }
            }
        }
        return out;
    }

    /** No block collision box overlaps the box. */
    public boolean m_45772_(AABB box) {
        return getBlockCollisions(box).isEmpty();
    }

    /** The entity's box overlaps no block collision box. */
    public boolean m_45786_(Entity entity) {
        return m_45772_(entity.m_20191_());
    }

    // ---- entities ----

    /** Adds the entity to this level; false if it is removed or already here. */
    public boolean m_7967_(Entity entity) {
        if (entity.m_213877_() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** Host: takes the entity out of this level without removing it, as it passes into another. */
    public void takeOut(Entity entity) {
        entities.remove(entity);
    }

    /** The live entities, in the order they were added. */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) if (!e.m_213877_()) out.add(e);
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return m_6443_(type, box, e -> true);
    }

    /**
     * getEntitiesOfClass with a filter: live entities of the class whose box meets the given box
     * (the parts of a multipart entity count as entities, as the game's lookup has them).
     */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : withParts()) {
            if (type.isInstance(e) && e.m_20191_().m_82381_(box)) {
                T t = type.cast(e);
                if (filter.test(t)) out.add(t);
            }
        }
        return out;
    }

    /** Live entities (and parts) other than except whose box meets the box and pass the filter. */
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : withParts()) {
            if (e != except && e.m_20191_().m_82381_(box) && filter.test(e)) out.add(e);
        }
        return out;
    }

    private List<Entity> withParts() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entities) {
            if (e.m_213877_()) continue;
            out.add(e);
            if (e.isMultipartEntity()) {
                for (Entity part : e.getParts()) if (!part.m_213877_()) out.add(part);
            }
        }
        return out;
    }

    /** The live entity with the UUID, or null. */
    public Entity getEntityByUuid(UUID uuid) {
        for (Entity e : entities) if (!e.m_213877_() && e.m_20148_().equals(uuid)) return e;
        return null;
    }

    public Player m_46003_(UUID uuid) {
        return getEntityByUuid(uuid) instanceof Player p ? p : null;
    }

    /** Ticks each live entity once (in a snapshot of the list), then drops removed entities. */
    public void tickEntities() {
        for (Entity e : new ArrayList<>(entities)) {
            if (!e.m_213877_()) e.m_8119_();
        }
        entities.removeIf(Entity::m_213877_);
    }

    /** One level tick: game and day time advance, then entities tick (a mirror leaves both to its source). */
    public void tick() {
        if (mirrorOf != null) return;
        gameTime++;
        dayTime++;
        tickEntities();
    }

    // ---- time ----

    public long m_46467_() {
        return mirrorOf != null ? mirrorOf.m_46467_() : gameTime;
    }

    public long m_46468_() {
        return mirrorOf != null ? mirrorOf.m_46468_() : dayTime;
    }

    public void setDayTime(long time) {
        this.dayTime = time;
    }

    // ---- sounds, particles, registries ----

    /** The stand-in plays nothing. */
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
    }

    /** Shown only on a client level. */
    public void m_7106_(ParticleOptions options, double x, double y, double z, double dx, double dy, double dz) {
    }

    /** One shared by all levels. */
    public RegistryAccess m_9598_() {
        synchronized (Level.class) {
            if (sharedRegistryAccess == null) sharedRegistryAccess = new RegistryAccess();
            return sharedRegistryAccess;
        }
    }

    public DamageSources damageSources() {
        if (damageSources == null) damageSources = new DamageSources(m_9598_());
        return damageSources;
    }
}
