/*
 * Handles using the seed packet on a block. The click must hit the UP face of a block that
 * isValidSoil accepts, and ScaredyShroomEntity.isOccupied must report the block above as free.
 * placeShroom must then succeed before one item is taken from the held stack. getSpawnPos and both
 * placeShroom overloads are public and static, so other code can place a ScaredyShroomEntity
 * without an item use, and that route skips the face, soil and occupancy checks.
 */
package calvifen.lightningreed.item;

import calvifen.lightningreed.ScaredyShroom;
import calvifen.lightningreed.entity.ScaredyShroomEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * Seed packet for ScaredyShroom. Right-clicking the top of a valid soil block
 * places one ScaredyShroomEntity on top and consumes one seed packet
 * (except in creative).
 */
public class ScaredyShroomSeedPacketItem extends Item {

    public ScaredyShroomSeedPacketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // When m_5776_ is true the method stops here with SUCCESS, so the checks, the spawn and
        // the stack change below run only where it is false.
        if (level.m_5776_()) {
            return InteractionResult.SUCCESS;
        }

        BlockPos clickedPos = context.m_8083_();
        Direction face = context.m_43719_();

        if (face != Direction.UP) {
            return InteractionResult.FAIL;
        }

        BlockState soilState = level.m_8055_(clickedPos);
        if (!isValidSoil(soilState)) {
            return InteractionResult.FAIL;
        }

        Vec3 spawnPos = getSpawnPos(clickedPos, face);

        // face is known to be UP at this point, so m_7494_ of clickedPos names the same block that
        // getSpawnPos offset to via m_121945_.
        if (ScaredyShroomEntity.isOccupied(level, clickedPos.m_7494_())) {
            return InteractionResult.FAIL;
        }

        // A false result means nothing was added to the level, so the method returns before the
        // stack is touched and no item is lost.
        if (!placeShroom(level, spawnPos, context.m_7074_(), context.m_43723_())) {
            return InteractionResult.FAIL;
        }

        Player player = context.m_43723_();
        // A null player also costs an item; only a present player whose f_35937_ flag is set keeps
        // the stack unchanged.
        if (player == null || !player.m_150110_().f_35937_) {
            context.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    private static boolean isValidSoil(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_)
                || state.m_60713_(Blocks.f_50093_)
                || state.m_60713_(Blocks.f_220864_)
                || state.m_60713_(Blocks.f_152549_)
                || state.m_60713_(Blocks.f_152544_)
                || state.m_60713_(Blocks.f_50196_)
                || state.m_60713_(Blocks.f_50276_)
                || state.m_204336_(BlockTags.f_13045_);
    }

    public static Vec3 getSpawnPos(BlockPos clickedPos, Direction face) {
        return Vec3.m_82539_(clickedPos.m_121945_(face));
    }

    public static boolean placeShroom(Level level, Vec3 spawnPos, float yaw) {
        return placeShroom(level, spawnPos, yaw, null);
    }

    public static boolean placeShroom(Level level, Vec3 spawnPos, float yaw, Player owner) {
        ScaredyShroomEntity shroom = ScaredyShroom.SCAREDY_SHROOM.get().m_20615_(level);
        if (shroom == null) {
            return false;
        }

        // Position and yaw are set before the m_45786_ check, so that check tests the entity where
        // it will stand; pitch is always 0.
        shroom.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, yaw, 0.0F);

        if (!level.m_45786_(shroom)) {
            return false;
        }

        // The owner is assigned before m_7967_, so the entity enters the level already owned; the
        // three-argument overload leaves it without an owner.
        if (owner != null) {
            shroom.setOwner(owner);
        }

        level.m_7967_(shroom);
        level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                SoundEvents.f_11839_, SoundSource.BLOCKS, 0.8F, 1.0F);
        return true;
    }
}
