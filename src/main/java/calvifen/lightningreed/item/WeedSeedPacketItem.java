/*
 * Places a WeedEntity when the packet is used on the UP face of a block that isValidSoil accepts,
 * taking one item only after placeWeed succeeds. Unlike the shroom packets, this item runs no
 * isOccupied check, so whether a spot is free rests only on the m_45786_ test inside placeWeed.
 * getSpawnPos and the placeWeed overloads are public and static for use without an item, and then
 * no face or soil check is made.
 */
package calvifen.lightningreed.item;

import calvifen.lightningreed.Weed;
import calvifen.lightningreed.entity.WeedEntity;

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
 * Seed packet for Weed. Right-click on ground to place a Weed entity.
 */
public class WeedSeedPacketItem extends Item {

    public WeedSeedPacketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext context) {
        Level level = context.m_43725_();
        // A true m_5776_ ends the call with SUCCESS before any check, so placement and the stack
        // change occur only where it is false.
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

        // No block-occupancy check precedes this call; a false return means nothing was spawned,
        // and the stack is left untouched.
        if (!placeWeed(level, spawnPos, context.m_7074_(), context.m_43723_())) {
            return InteractionResult.FAIL;
        }

        Player player = context.m_43723_();
        // A missing player still costs one item; only a present player with the f_35937_ flag set
        // keeps it.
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

    public static boolean placeWeed(Level level, Vec3 spawnPos, float yaw) {
        return placeWeed(level, spawnPos, yaw, null);
    }

    public static boolean placeWeed(Level level, Vec3 spawnPos, float yaw, Player owner) {
        WeedEntity weed = Weed.WEED.get().m_20615_(level);
        if (weed == null) {
            return false;
        }

        // The entity is positioned and turned to yaw before m_45786_ runs, so the check sees it at
        // the spawn point; pitch stays 0.
        weed.m_7678_(spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_, yaw, 0.0F);

        if (!level.m_45786_(weed)) {
            return false;
        }

        // The owner is stored before m_7967_ adds the entity, and it is skipped entirely when
        // null, as the three-argument overload passes.
        if (owner != null) {
            weed.setOwner(owner);
        }

        level.m_7967_(weed);
        level.m_6263_(null, spawnPos.f_82479_, spawnPos.f_82480_, spawnPos.f_82481_,
                SoundEvents.f_11839_, SoundSource.BLOCKS, 0.8F, 1.0F);
        return true;
    }
}
