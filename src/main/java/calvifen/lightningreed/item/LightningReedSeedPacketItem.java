/*
 * Plants a LightningReedEntity when the item is used on the UP face of an accepted soil block, and
 * only a successful spawn costs one item. m_6225_ moves through face, soil,
 * LightningReedEntity.isOccupied and placeReed in that order. Any miss returns FAIL with the stack
 * untouched. The static placeReed overloads hold the spawn steps alone, so a caller with a level,
 * a position and a yaw can plant a reed, optionally with an owner.
 */
package calvifen.lightningreed.item;

import calvifen.lightningreed.LightningReed;
import calvifen.lightningreed.entity.LightningReedEntity;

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

public class LightningReedSeedPacketItem extends Item {
    public LightningReedSeedPacketItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6225_(UseOnContext ctx) {
        Level level = ctx.m_43725_();
        // A true m_5776_ gives SUCCESS with no checks, spawn or stack change.
        if (level.m_5776_())
            return InteractionResult.SUCCESS;

        BlockPos clicked = ctx.m_8083_();
        Direction face = ctx.m_43719_();

        // Only the UP face is accepted; any other face is a FAIL.
        if (face != Direction.UP)
            return InteractionResult.FAIL;

        BlockState soil = level.m_8055_(clicked);
        // isValidSoil decides from the block state alone, so nothing about the space over the
        // block is looked at yet.
        if (!isValidSoil(soil))
            return InteractionResult.FAIL;

        Vec3 spawnPos = getSpawnPos(clicked, face);
        // The occupancy test uses clicked.m_7494_(); spawnPos was built separately through
        // getSpawnPos.
        if (LightningReedEntity.isOccupied(level, clicked.m_7494_()))
            return InteractionResult.FAIL;

        if (!placeReed(level, spawnPos, ctx.m_7074_(), ctx.m_43723_()))
            return InteractionResult.FAIL;

        Player player = ctx.m_43723_();
        // Reached only after placeReed returned true. A null player always pays one item; a player
        // whose m_150110_().f_35937_ is true pays nothing.
        if (player == null || !player.m_150110_().f_35937_) {
            ctx.m_43722_().m_41774_(1);
        }
        return InteractionResult.CONSUME;
    }

    /**
     * Two tag checks and six single-block checks joined by ||; the first true one wins. The other
     * seed packet items share this exact list.
     */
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

    /**
     * Wraps clicked.m_121945_(face) in a Vec3 with Vec3.m_82539_. face is UP on every path from
     * m_6225_.
     */
    public static Vec3 getSpawnPos(BlockPos clicked, Direction face) {
        return Vec3.m_82539_(clicked.m_121945_(face));
    }

    public static boolean placeReed(Level level, Vec3 pos, float yRot) {
        // Passes null for the player, so the reed gets no owner.
        return placeReed(level, pos, yRot, null);
    }

    /**
     * If the entity cannot be made or m_45786_ turns it down, false comes back before m_7967_, so
     * nothing is added, no sound plays and the caller keeps the item. The given yaw is kept, pitch
     * is 0.0F, and setOwner is called only with a real player.
     */
    public static boolean placeReed(Level level, Vec3 pos, float yRot, Player player) {
        LightningReedEntity e = LightningReed.LIGHTNING_REED.get().m_20615_(level);
        if (e == null)
            return false;
        e.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, yRot, 0.0F);
        if (!level.m_45786_(e))
            return false;
        if (player != null)
            e.setOwner(player);
        level.m_7967_(e);
        level.m_6263_(null, pos.f_82479_, pos.f_82480_, pos.f_82481_, SoundEvents.f_11839_, SoundSource.BLOCKS, 0.8F, 1.0F);
        return true;
    }
}
