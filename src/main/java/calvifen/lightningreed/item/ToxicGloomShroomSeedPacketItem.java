/*
 * Places a ToxicGloomShroomEntity when the packet is used on a block. The same gate as the other
 * placement items applies: the UP face of a block accepted by isValidSoil, an unoccupied block
 * above as judged by ToxicGloomShroomEntity.isOccupied, and a successful placeShroom, after which
 * one item is used up. The static getSpawnPos and placeShroom can be called directly, and that
 * route does none of the face, soil or occupancy checking done in m_6225_.
 */
package calvifen.lightningreed.item;

import calvifen.lightningreed.ToxicGloomShroom;
import calvifen.lightningreed.entity.ToxicGloomShroomEntity;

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
 * Seed packet for ToxicGloomShroom. Right-clicking the top of a valid soil
 * block places one ToxicGloomShroomEntity on top and consumes one seed packet
 * (except in creative).
 */
public class ToxicGloomShroomSeedPacketItem extends Item {

    public ToxicGloomShroomSeedPacketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // When m_5776_ is true the method returns SUCCESS immediately, leaving the world and the
        // stack alone; all real work happens where it is false.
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

        // Because face must be UP here, m_7494_ of clickedPos is the block that spawnPos sits in,
        // so the occupancy test and the spawn refer to one spot.
        if (ToxicGloomShroomEntity.isOccupied(level, clickedPos.m_7494_())) {
            return InteractionResult.FAIL;
        }

        // On failure no entity has been added, so returning before the shrink below means no item
        // is lost.
        if (!placeShroom(level, spawnPos, context.m_7074_(), context.m_43723_())) {
            return InteractionResult.FAIL;
        }

        Player player = context.m_43723_();
        // The stack shrinks by one for a null player too; it is kept whole only when a player is
        // present and that player's f_35937_ flag is set.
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
        ToxicGloomShroomEntity shroom = ToxicGloomShroom.TOXIC_GLOOM_SHROOM.get().m_20615_(level);
        if (shroom == null) {
            return false;
        }

        // Coordinates and yaw go on before m_45786_, which then judges the entity at its final
        // spot; pitch is fixed at 0.
        shroom.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, yaw, 0.0F);

        if (!level.m_45786_(shroom)) {
            return false;
        }

        // Setting the owner ahead of m_7967_ means the entity is owned from the moment it joins
        // the level; a null owner, as the three-argument overload passes, leaves it unset.
        if (owner != null) {
            shroom.setOwner(owner);
        }

        level.m_7967_(shroom);
        level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                SoundEvents.f_11839_, SoundSource.BLOCKS, 0.8F, 1.0F);
        return true;
    }
}
